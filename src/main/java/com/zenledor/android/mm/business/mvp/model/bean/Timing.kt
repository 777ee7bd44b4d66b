package com.zenledor.android.mm.business.mvp.model.bean

/** Timed gold: coins per claim, after a video and for an interaction; interval is the timer in seconds. */
data class Timing(val initial: Int, val multiple: Int, val interval: Int, val interact: Int)
