/*
 * Immutable record of one withdrawal option, with fee as a Double and amount as text; applyType
 * selects the payment channel through the two predicates below.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WithdrawConfig(
        val amount: String,
        val applyName: String,
        val applyNum: Int,
        val applyType: Int,
        val approve: Int,
        val task: Int,
        val sign: Int,
        val answer: Int,
        val invite: Int,
        val cpa: Int,
        val cpl: Int,
        val description: String,
        val fee: Double,
        val id: Int,
        val streakNum: Int,
        val streakDay: Int,
        val streakDayFinish: Int,
        val todayRight: Int
) {
    /**
     * Any applyType other than 0 or 1 makes both predicates return false.
     */
    fun isWeChatApply() = applyType == 1
    fun isAliPayApply() = applyType == 0
}
