package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 《聚合活动》 游戏列表返回的数据
 */
data class AbxGameInfo(
        val data : AbxData,
        val code :String,
        val message :String
)
