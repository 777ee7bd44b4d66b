/*
 * Carries a Boolean reward flag and an Int gold amount.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AdResultBean(
    val reward: Boolean,
    val gold: Int
)
