package com.zenledor.android.mm.business.mvp.model.bean

/** created is in seconds; state 0 under review, 1 paid, 2 failed. */
data class WithdrawRecord(val amount: String, val created: Long, val state: Int)
