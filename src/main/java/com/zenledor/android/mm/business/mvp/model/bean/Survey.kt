package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 问卷信息
 */
data class Survey(
    /** 收益。即问卷价格 * percentage */
    val ratio: Double,
    /** 问卷价格，单位分 */
    val currency: Int,
    /** 兑换比例 1钱=ratio */
    val exchange: Int
)
