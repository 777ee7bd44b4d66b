/*
 * Immutable holder that pairs the integer drawType and overTime with a String price.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class WithdrawPanelInfoBean(
    val drawType: Int,
    val overTime: Int,
    val price: String
)
