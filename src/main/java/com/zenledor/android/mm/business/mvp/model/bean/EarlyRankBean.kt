package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 早起排名
 */
data class EarlyRankBean(
    val amount: Double,
    val date: Int,
    val gold: Int,
    val name: String,
    val phone: String,
    val photo: String,
    val sign: Int,
    val time: String,
    val type: Int
)
