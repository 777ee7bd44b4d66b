package com.zenledor.android.mm.business.mvp.model.bean

/** state 1 opens the quiz app; tabSeq and cpaSeq are comma-separated lists. */
data class Market(val state: Int, val tabSeq: String, val cpaSeq: String)
