/*
 * Holds one item's values as immutable properties, and the data class supplies value equality,
 * hashCode, copy and componentN functions from all eighteen constructor fields.
 */
package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Types differ between paired fields: member_income_desc is a Double, but price_desc is a String,
 * and every timing or status field is an Int.
 */
data class DyGameItem(val advert_id: Int,
                   val cid: Int,
                   val isbn: String,
                   val line_status: Int,
                   val member_income: Double,
                   val member_income_desc: Double,
                   val package_name: String,
                   val package_url: String,
                   val period: Int,
                   val price: Double,
                   val price_desc: String,
                   val product_icon: String,
                   val product_introduction: String,
                   val serve_end: Int,
                   val end_time: Int,
                   val serve_start: Int,
                   val title: String,
                   val attending: Int)
