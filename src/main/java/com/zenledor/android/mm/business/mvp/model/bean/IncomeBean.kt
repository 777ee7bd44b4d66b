package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 收益信息实体类
 */
data class IncomeBean(
    val gold: Int,
    val hongbao: Double,
    val invite: Double,
    val task: Double
)
