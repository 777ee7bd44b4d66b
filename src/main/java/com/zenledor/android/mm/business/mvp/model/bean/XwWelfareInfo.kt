/*
 * Holds a list of welfare items alongside status, message, hasNext and isSupport fields.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class XwWelfareInfo(
    val current_timestamp: Long,
    val hasNext: Boolean,
    val info: String,
    val isSupport: Int,
    val items: List<WelfareItem>,
    val msg: String,
    val ptype: Int,
    val status: Int
)
