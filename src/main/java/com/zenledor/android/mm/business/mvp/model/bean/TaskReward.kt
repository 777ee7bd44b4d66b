/*
 * Serializable reward record in which only subtype and adid can be reassigned after construction.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class TaskReward(
    /** 包名 */
    val pkg: String,
    /** 任务金额  单位分  的字符串 */
    val income: String,
    /** 任务subtype */
    var subtype: String,
    /** adid */
    var adid: String,

    val adname: String,
    val source: Int
) : Serializable
