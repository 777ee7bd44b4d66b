/*
 * Holds three String values, each defaulting to empty, so Cpa() needs no arguments.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Cpa(
        val ym: String = "",
        val md: String = "",
        val mushroom: String = ""
)
