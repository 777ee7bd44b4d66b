package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Reward for a sign-in. amount is a Double, so a reward can be fractional whatever the currency.
 */
data class SignRewardBean(
    /**
     * 奖励币种	number	0是金币，1是星球票，2是现金
     */
    val currency: Int,
    /**
     * 奖励数量	number
     */
    val amount: Double,
)
