package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Review status and the review flag are plain Ints, and nothing here limits their range.
 */
data class MoguProcessBean (
    val actualMoney: Double, //实际金额
    val modified: Int, //审核标志位
    val submitTime: String, //提交时间
    val taskDataId: String, //流水编号
    val taskDataName: String, //流水任务名称
    val taskDataReviewFailureReason: String, //审核失败原因
    val taskDataReviewStatus: Int //审核状态
)
