package com.zenledor.android.mm.business.mvp.model.bean

/**
 *《聚合活动》游戏详情返回的数据
 */
data class AbxDetailTaskBean(
        val code :String,
        val data : List<AbxDetailListBean>,
        val message: String
)
