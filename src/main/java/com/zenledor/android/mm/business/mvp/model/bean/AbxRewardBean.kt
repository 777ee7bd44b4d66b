package com.zenledor.android.mm.business.mvp.model.bean

/**
 *《聚合活动》奖励返回的数据
 */
data class AbxRewardBean(
        val code :String,
        val message :String
)
