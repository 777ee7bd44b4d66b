/*
 * Carries daily counters, an optional user and ratio, and several flags; every field has a
 * default, and Serializable permits Java serialization.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class UserInfo(
        val todayGold: Int = 0,
        val todayMoney: Double = 0.0,
        val user: User? = null,
        val masterId: String = "",
        var todayCrossword: Int = 0,
        val alpha: Float = 0f,
        val bigAlpha: Float = 0f,
        val ratio: Ratio? = null,
        val effective: Boolean = false,
        val toast: Boolean = false
) : Serializable
