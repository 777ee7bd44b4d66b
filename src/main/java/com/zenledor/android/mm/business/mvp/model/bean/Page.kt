package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Description: 结果页面解析
 */
data class Page(
    val nickName: String,
    val giving: Int //70
)
