/*
 * Holds seventeen settings as one immutable value with generated equality and copy. Most are URLs
 * or text.
 */
package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Every property is a non-null String. That includes splashInterval, so it must be parsed before
 * being used as a number.
 */
data class Common(
    val boxUrl: String,
    val couponUrl: String,
    val inviteContent: String,
    val newsUrl: String,
    val qqCSR: String,
    val tuiaUrl: String,
    val welfareUrl: String,
    val wxCSR: String,
    val crossword: String,
    val home: String,
    val survey: String,
    val exchangeGold: String,
    val blackWord: String,
    val shareURL: String,
    val toast: String,
    val withdrawInfo: String,
    val splashInterval: String
)
