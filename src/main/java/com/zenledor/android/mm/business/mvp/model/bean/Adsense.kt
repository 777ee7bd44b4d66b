/*
 * Groups eight non-null fields: adid and url are Strings, and the other six are Ints.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Adsense(
    val adid: String,
    val brand: Int,
    val category: Int,
    val location: Int,
    val ratio: Int,
    val state: Int,
    val url: String,
    val weight: Int
)
