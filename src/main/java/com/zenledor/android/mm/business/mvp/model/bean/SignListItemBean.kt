package com.zenledor.android.mm.business.mvp.model.bean

/**
 * status is the only mutable field, so an entry can be marked as doubled in place. amount is a
 * String here, not a Double.
 */
data class SignListItemBean(
    /**	签到id	number	*/
    val id: Int,
    /**	签到索引	number	*/
    val signIndex: Int,
    /**	签到时间	String	*/
    val signTime: String,
    /**	金币	number	*/
    val gold: Int,
    /**	激励视频状态	number	-1无激励视频，0 未翻倍，1已翻倍	*/
    var status: Int,
    /**	金额	String	*/
    val amount: String,
    /**	收益币种	number	0是金币，1是星球票，2是现金*/
    val currency: Int
)
