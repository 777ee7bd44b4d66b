/*
 * Four integer counters plus an amount stored as a String.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Withdraw(
        val streakNum: Int,
        val streakDay: Int,
        val streakDayFinish: Int,
        val todayRight: Int,
        val amount: String
)
