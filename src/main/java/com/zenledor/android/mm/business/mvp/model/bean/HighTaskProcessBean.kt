package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 高级任务进度bean
 */
data class HighTaskProcessBean(
        val amount: String,//金额
        val auditDuration: Int,//审核时长
        val created: Int,
        val id: Int,
        val logo: String,//图标
        val modified: Int,
        val msg: String,//消息
        val name: String,//app名称
        val state: Int,
        val taskId: String,
        val userId: Int,
        val moguRecord:MoguProcessBean? = null//蘑菇优拍进度对象
)
