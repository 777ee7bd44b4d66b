/*
 * Immutable Serializable record, so instances can go through Java serialization; it shares the
 * clockNumber, currency, poolType and principal fields with Info.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class MilitaryBean(
        val amount: Double,
        val clockNumber: Int,
        val clocked: Boolean,
        val created: Int,
        val currency: Int,
        val date: Int,
        val id: Int,
        val number: Int,
        val poolType: Int,
        val principal: Int,
        val status: Int
) : Serializable
