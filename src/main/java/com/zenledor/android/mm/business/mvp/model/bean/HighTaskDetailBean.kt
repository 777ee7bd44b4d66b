/*
 * Groups a task with its step list and an integer surplusTime, as one Java-serializable value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class HighTaskDetailBean(
    val step: List<Step>,
    val task: Task,
    val surplusTime: Int
) : Serializable
