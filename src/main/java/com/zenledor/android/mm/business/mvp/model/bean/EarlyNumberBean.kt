package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 早起人数和奖金池
 */
data class EarlyNumberBean(
    val applyNum: Int,
    val poolType: Int,
    val successNum: Int,
    val total: Double
)
