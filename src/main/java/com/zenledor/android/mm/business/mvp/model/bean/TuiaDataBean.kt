/*
 * Immutable holder for activity and image URLs, extra text and report URLs.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class TuiaDataBean(
    val activityUrl: String,
    val extDesc: String,
    val extTitle: String,
    val imageUrl: String,
    val reportClickUrl: String,
    val reportExposureUrl: String
)
