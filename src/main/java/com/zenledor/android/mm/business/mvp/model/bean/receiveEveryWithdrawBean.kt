/*
 * Immutable pair of integer price and surplusTime; data-class equality compares both fields.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class receiveEveryWithdrawBean(val price: Int, val surplusTime: Int)
