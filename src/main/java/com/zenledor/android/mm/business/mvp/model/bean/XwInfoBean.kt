/*
 * Holds a response's status and message fields with ad, channel, activity and user data; it is
 * Serializable, and activityList may be null.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class XwInfoBean(

    val ADInfo: ADInfo,
    val activityList: List<Activity>?,
    val adChannel: AdChannel,
    val current_timestamp: Long,
    val grade: Int,
    val info: String,
    val msg: String,
    val ptype: Int,
    val status: Int,
    val supportAndroidQ: Boolean,
    val userId: Int
) : Serializable
