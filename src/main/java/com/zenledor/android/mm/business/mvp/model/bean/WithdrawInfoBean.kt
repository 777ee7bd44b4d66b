/*
 * Pairs a mutable item list with the todayCorrectTimes count.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WithdrawInfoBean(
        val list: MutableList<WithdrawInfoItem>,
        val todayCorrectTimes: Int
)
