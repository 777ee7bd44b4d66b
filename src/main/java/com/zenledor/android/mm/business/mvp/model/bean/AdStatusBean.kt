package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 广告状态
 */
data class AdStatusBean(
    val adid: String,
    val brand: Int,
    val gold: String,
    val location: Int
)
