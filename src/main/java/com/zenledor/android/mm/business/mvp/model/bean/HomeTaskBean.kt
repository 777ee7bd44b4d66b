package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

/**
 * 首页任务bean
 */
data class HomeTaskBean(
        val content: String,
        val entrance: Boolean,
        val keyword: String,
        val seq: Int,
        val title: String,
        var appTaskInfo: AppTaskInfo? = null,
        val adid: String
)
