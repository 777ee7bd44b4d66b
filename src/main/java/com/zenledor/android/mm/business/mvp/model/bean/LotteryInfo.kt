/*
 * Lottery data: a times count and a list of boxes, both of them nullable.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class LotteryInfo(val times: Int?, val bonus: MutableList<LotteryBox>?)
