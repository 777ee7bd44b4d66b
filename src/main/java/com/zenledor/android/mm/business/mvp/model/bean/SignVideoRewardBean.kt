package com.zenledor.android.mm.business.mvp.model.bean

/**
 * taskType uses its own code list, separate from SignTaskBean.taskId, and a reward carries both
 * gold and amount.
 */
data class SignVideoRewardBean(
    /**
     * 金币奖励	number
     */
    val gold: Int,
    /**
     * 金额	Double
     */
    val amount: Double,

    /**
     * 奖励币种	number	0是金币，1是星球票，2是现金
     */
    val currency: Int,

    /**	任务类型	number
    11: 签到任务
    14: 在线时长阅读
    15: 阅读完成任务
    16: 付费阅读免广告
     */
    val taskType: Int
)
