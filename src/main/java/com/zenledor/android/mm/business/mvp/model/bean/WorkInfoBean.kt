/*
 * Immutable data class of Int fields: allGold and allWalk, the exchange and exchangeWalk pair, and
 * first through fourth, each paired with its Time field.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WorkInfoBean(
        val allGold: Int,
        val allWalk: Int,
        val fourth: Int,
        val fourthTime: Int,
        val exchange: Int,
        val exchangeWalk: Int,
        val first: Int,
        val firstTime: Int,
        val second: Int,
        val secondTime: Int,
        val third: Int,
        val thirdTime: Int
)
