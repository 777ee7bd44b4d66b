/*
 * Holds one page of AbxGameItem records along with its paging counters.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AbxData(
    val current: Int,
    val pages: Int,
    val records: List<AbxGameItem>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)
