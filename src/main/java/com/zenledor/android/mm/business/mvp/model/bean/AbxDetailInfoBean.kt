/*
 * Response envelope that pairs a code and a message with an AbxDetailData payload.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AbxDetailInfoBean(
    val code: String,
    val `data`: AbxDetailData,
    val message: String
)
