/*
 * Holds three String values, each defaulting to empty, so Cpl() needs no arguments.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Cpl(
    val xw: String = "",
    val dy: String = "",
    val ayl: String = ""
)
