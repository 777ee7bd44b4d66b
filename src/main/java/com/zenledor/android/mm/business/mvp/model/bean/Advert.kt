/*
 * Holds one advert record in immutable properties; equals, hashCode, copy and componentN are
 * generated from all thirteen constructor fields.
 */
package com.zenledor.android.mm.business.mvp.model.bean

/**
 * package_size and price are Double, so fractional values are kept.
 */
data class Advert(val cid: Int,
                  val id: Int,
                  val line_status: Int,
                  val package_name: String,
                  val package_size: Double,
                  val package_url: String,
                  val period: Int,
                  val price: Double,
                  val price_desc: String,
                  val product_icon: String,
                  val product_introduction: String,
                  val serve_end: Int,
                  val title: String
)
