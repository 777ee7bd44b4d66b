/*
 * Carries a status code, message, app URL and download type as one immutable value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class XwDownloadBean(
    val APPUrl: String,
    val DownType: String,
    val msg: String,
    val status: Int
)
