/*
 * Groups gold and money as strings with a sign time and a rewarded flag.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class UserSignInfo(val gold: String, val signTime: Int, val money: String, val rewarded: Boolean)
