/*
 * Holds one rule record, whose child, id and award lists may be null, and reports its mutable
 * mType as the row type for a multi-item list adapter.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RuleX(
    val children: List<Children>?,
    val ids: List<String>?,
    val is_new: String,
    val key: String,
    val limit: Int,
    val member_income: Double,
    val member_income_desc: String,
    val rank_awards: List<Awards>?,
    val title: String,
    val unit: String,
    val value: String,
    val id: String,
    val advert_id: String,
    val rule_cate_id: String,
    val limit_type: String,
    var isCf: Boolean,
    var mType: Int,
    // 是否可领取奖励
    var isReceive: Boolean,
    var isDisplay: Boolean
) : MultiItemEntity {
    /**
     * Reads mType on every call, so reassigning it changes the type reported afterward.
     */
    override fun getItemType(): Int = mType
}
