/*
 * Immutable data class holding one withdrawal entry's integer values and its receive flag.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WithdrawInfoItem(val conditions: Int, val num: Int, val price: Int, val receive: Boolean, val surplusTime: Int)
