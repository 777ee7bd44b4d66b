/*
 * Wraps a DyData payload with a message string and an integer status code.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DyInfoBean(val data: DyData, val message: String, val status_code: Int)
