package com.zenledor.android.mm.business.mvp.model.bean

/**
 *《聚合活动》获取设备Token值设备
 */
data class AbxTokenBean(
        val code :String,
        val message :String,
        val data :TokenBean
)
