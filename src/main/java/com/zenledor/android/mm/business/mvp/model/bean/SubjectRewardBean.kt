/*
 * Immutable record of counters, flags and string amounts; adsense is the only nullable field, so
 * readers must check it for null before use.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class SubjectRewardBean(
        val ad: Boolean,
        val allCorrectTimes: Int,
        val allTimes: Int,
        val conditions: Int,
        val conditionsTimes: Int,
        val correctTimes: Int,
        val gold: String,
        val incomeType: Int,
        val ongoing: Int,
        val price: String,
        val today: Int,
        val todayCorrectTimes: Int,
        val adsense: Adsense?
)
