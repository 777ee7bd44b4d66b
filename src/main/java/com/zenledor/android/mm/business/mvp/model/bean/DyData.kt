/*
 * Groups one Advert with its list of Rule entries for joint handling.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DyData(
    val advert: Advert,
    val rules: List<Rule>
)
