package com.zenledor.android.mm.business.mvp.model.bean

/** Seconds since the last timed-gold claim; 0 when it can be claimed. */
data class GoldTime(val interval: Int)
