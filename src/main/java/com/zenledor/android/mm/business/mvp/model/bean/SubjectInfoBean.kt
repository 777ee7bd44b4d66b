package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Quiz counters. withdraw is the only nullable field and is filled only for withdrawal quizzes.
 * ongoing holds -1 when nothing is being timed.
 */
data class SubjectInfoBean(
    /**
     *	总正确次数	number
     */
    val allCorrectTimes: Int,
    /**
     * 总答题次数	number
     */
    val allTimes: Int,
    /**	每日最大观看个数	number*/
    val conditions: Int,

    /**
     * 昨日回答正确数量	number
     */
    val correctTimes: Int,
    /**
     * 正在计时的id	Int,-1 ,没有正在计时的
     */
    val ongoing: Int,
    /**
     * 今日答题个数	number
     */
    val today: Int,
    /**
     * 今日回答正确总数	number
     */
    val todayCorrectTimes: Int,
    /**
     * 每日观看条件	number
     */
    val conditionsTimes: Int,
    /**
     * 每次答题数量	number
     */
    val everyTimes: Int,
    /**
     * 每日可答题最大数量	number
     */
    val limitNumber: Int,
    val overTime: Int,
    /**
     * 参加提现答题才有次信息 提现信息	{Withdraw对象}
     */
    val withdraw: Withdraw?
)
