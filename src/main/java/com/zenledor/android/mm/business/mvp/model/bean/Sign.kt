package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Description: 签到提现规则
 */
data class Sign(
    val ym: String = "", //1:15000
    val md: String = "" //day:1
)
