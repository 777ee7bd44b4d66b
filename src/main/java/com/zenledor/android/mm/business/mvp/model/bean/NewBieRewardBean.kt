/*
 * Plain data holder pairing a reward amount with an integer currency value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class NewBieRewardBean (
    val currency: Int,
    val reward: Double
)
