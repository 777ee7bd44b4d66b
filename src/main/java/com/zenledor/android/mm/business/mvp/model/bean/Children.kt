/*
 * Immutable record for one rule entry; data classes give it value equality and copy.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Children(
    val advert_id: String,
    val format: String,
    val id: String,
    val is_new: String,
    val key: String,
    val limit: String,
    val member_income: Double,
    val member_income_desc: String,
    val rank: Int,
    val rule_cate_id: String,
    val title: String,
    val unit: String,
    val value: String
)
