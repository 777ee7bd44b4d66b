/*
 * Response envelope whose data is untyped, so callers must cast it themselves.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DyAccountBean(
    val data: Any,
    val message: String,
    val status_code: Int
)
