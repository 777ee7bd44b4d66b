package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Description: 签到详细信息
 */
data class SignInfo(
    val allDebris: Int, //2138266
    val debris: Int,
    val debrisConfig: String, //20
    var signTime: Int,
    val signed: Boolean
)
