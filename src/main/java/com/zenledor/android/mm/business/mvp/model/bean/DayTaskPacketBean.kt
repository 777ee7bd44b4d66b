/*
 * Holds a single Double amount, which has no default and must be passed.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DayTaskPacketBean(
    val amount: Double
)
