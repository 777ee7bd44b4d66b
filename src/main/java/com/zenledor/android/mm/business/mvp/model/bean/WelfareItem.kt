/*
 * Holds one welfare list entry; only icon is var, so it alone can be reassigned after
 * construction.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WelfareItem(
    val actid: Int,
    val adName: String,
    val adid: Int,
    val arank: Int,
    val astatus: Int,
    val event: String,
    val itime: String,
    val money: Double,
    val unit: String,
    val userId: Int,
    var icon:String //广告图标
)
