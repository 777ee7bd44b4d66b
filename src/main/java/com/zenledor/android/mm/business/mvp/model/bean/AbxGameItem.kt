package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 《聚合活动》游戏列表
 */
data class AbxGameItem(
        val allPrice :Double,
        val avgMoney :Double,
        val endTime :String,
        val gameDetailUrl :String,
        val iconLink :String,
        val id :Int,
        val name :String,
        val orderId :Int,
        val packageName :String,
        val recommend :String,
        val startTime :String,
        val version :Int
)
