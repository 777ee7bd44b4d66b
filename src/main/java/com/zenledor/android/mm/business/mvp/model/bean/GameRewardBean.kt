package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 游戏奖励实体类
 */
data class GameRewardBean(
    val amount: Int,
    val countdown: Int,
    val show: Boolean
)
