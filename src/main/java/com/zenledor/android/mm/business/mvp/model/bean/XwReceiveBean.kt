/*
 * Holds only the status, message and timestamp fields of a receive response.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class XwReceiveBean(
    val current_timestamp: Long,
    val info: String,
    val msg: String,
    val ptype: Int,
    val status: Int
)
