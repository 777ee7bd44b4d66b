package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 首页挂载广告的实体类
 */
data class HomeVideoBean(
    val amount: Int,
    val times: Int
)
