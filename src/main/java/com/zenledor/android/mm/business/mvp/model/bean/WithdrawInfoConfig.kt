/*
 * Groups progress counters, two mutable integer lists and the WithdrawConfig options; todaySign is
 * the only Boolean flag.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WithdrawInfoConfig(
        val already: MutableList<Int>,
        val history: MutableList<Int>,
        val cpa: Int,
        val sign: Int,
        val answer: Int,
        val todayTask: Int,
        val todaySign: Boolean,
        val invite: Int,
        val list: MutableList<WithdrawConfig>
)
