/*
 * Holds two Int values and a Boolean flag, none changeable after construction.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DayTaskBean(
    val allTask: Int,
    val reward: Boolean,
    val userTask: Int
)
