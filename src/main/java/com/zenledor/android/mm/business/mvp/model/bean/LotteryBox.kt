/*
 * One lottery box, identified only by its subType number.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class LotteryBox(val subType: Int)
