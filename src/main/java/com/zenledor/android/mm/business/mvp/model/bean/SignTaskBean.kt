package com.zenledor.android.mm.business.mvp.model.bean

/**
 * finish counts toward total. achieve and countdown arrive as their own fields and are not worked
 * out from those counts.
 */
data class SignTaskBean(
    /**	币种	number	0为金币，1为星球票，2为现金	*/
    val currency: Int,
    /**	完成数量	number	*/
    val finish: Int ,
    /**	任务名称	String	*/
    val name: String,
    /**	进度条额外奖励	number	*/
    val reward: Double,
    /**
	 任务id
	 注册：0
	 签到：1
	 视频：2
	 2 .拉新任务-图集：3
	 2 .拉新任务-文化：4
	 2 .拉新任务-美术：5
	 2 .拉新任务-题库：6
	 2 .拉新任务-阅读：7
	 答题：8
	 随机单抽：9
	 三连抽卡：10
	 抢购开始：11
	 */
    val taskId: Int,
    /**	总数量	number	*/
    val total: Int,
    /**	是否达成	boolean	*/
    val achieve: Boolean,
    /**	倒计时秒	number	*/
    val countdown: Int,
)
