/*
 * Immutable holder for one game's detail fields: amounts, links, package identity, start and end
 * times, and version.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AbxDetailGameInfo(
    val allPrice: Double,
    val allowDownload: Int,
    val attention: String,
    val avgMoney: Double,
    val bannerLink: String,
    val downUrl: String?,
    val endTime: Long,
    val iconLink: String,
    val id: Int,
    val label: String,
    val name: String,
    val orderId: Int,
    val os: String,
    val packageName: String,
    val process: String,
    val quickDesc: String,
    val recommend: String,
    val startTime: Long,
    val type: String,
    val version: Int
)
