/*
 * Holds one detail list entry: content, current and maximum counts, state, type and amount.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AbxDetailListBean(
    val content: String,
    val currCount: Int,
    val extra: String,
    val id: Int,
    val level2: Int,
    val maxCount: Int,
    val newUser: Int,
    val state: Int,
    val type: Int,
    val unit: String,
    val userAmountEx: Double,
    var isCf : Boolean = false
)
