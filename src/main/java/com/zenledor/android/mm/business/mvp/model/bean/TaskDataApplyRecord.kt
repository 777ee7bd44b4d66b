package com.zenledor.android.mm.business.mvp.model.bean

//放单记录
data class TaskDataApplyRecord(
    val expirationTime: String,
    val id: Int,
    val status: Int,
    val taskDataId: Int,
    val time: String

)
