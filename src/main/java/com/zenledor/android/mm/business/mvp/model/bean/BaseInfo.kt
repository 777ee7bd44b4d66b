/*
 * Immutable, Java-serializable record of an ad and its app's descriptive, reward and timing
 * fields, compared and copied by value as a data class.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

/**
 * Serializing an instance needs the object in gameInfo to be Serializable, or Java serialization
 * throws NotSerializableException. AMoney and amoney are separate properties that differ only in
 * case.
 */
data class BaseInfo(
    val AMoney: Double,
    val adName: String,
    val adid: Int,
    val adtype: Int,
    val amoney: Double,
    val appAMoney: String,
    val appBind: Boolean,
    val appDescription: String,
    val appIntro: String,
    val appReg: Boolean,
    val appShowMsg: String,
    val appSize: String,
    val avgMoney: String,
    val gameInfo: Any,
    val h5ActivateMethod: String,
    val h5ActivateUrl: String,
    val hasAward: Boolean,
    val hiddenAward: Boolean,
    val imgUrl: String,
    val limit: Int,
    val magnitude: String,
    val needActvivate: Boolean,
    val nowDate: String,
    val pageName: String,
    val stopTime: String,
    val tipsNote: String,
    val unit: String
) : Serializable
