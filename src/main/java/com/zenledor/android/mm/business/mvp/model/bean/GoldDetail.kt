/*
 * Holds one gold record with its amount, name, date text and expense.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class GoldDetail(
    val amount: Int,
    val created: Int,
    val goldDate: String,
    val goldName: String,
    val expense: Int
)
