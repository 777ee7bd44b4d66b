/*
 * Serializable task message pairing a type string with its text payload.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class TaskMessage(
    val type: String,// 任务类型
    val data: String // 任务内容 "{}"的json字符串格式
) : Serializable
