/*
 * Bundles award, base, button and group-range data into one value that implements Serializable.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class ADInfo(
    val awardList: AwardList,
    val awardName: List<String>,
    val baseInfo: BaseInfo,
    val butInfo: ButInfo,
    val groupRange: GroupRange
) : Serializable
