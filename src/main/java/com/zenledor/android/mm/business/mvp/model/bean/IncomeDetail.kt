/*
 * Holds one income record; since every field has a default value, Kotlin also generates a
 * no-argument constructor for it.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class IncomeDetail(
    val amount: Double = 0.0,
    val created: Int = 0,
    val currency: Int = 0,
    val incomeDate: String = "",
    val incomeName: String = "",
    val inout: Int = 0
)
