/*
 * Pairs a list of PacketListItemBean entries with an Int next value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class PacketListBean(
        val list: List<PacketListItemBean>,
        val next: Int
)
