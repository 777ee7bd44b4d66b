package com.zenledor.android.mm.business.mvp.model.bean

/** pictures and golds are comma-separated lists. */
data class ScartchDetailBean(val target: String, val pictures: String, val golds: String, val times: Int)
