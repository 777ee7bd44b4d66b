package com.zenledor.android.mm.business.mvp.model.bean

import android.os.CountDownTimer

/**
 * Description: 宝箱列表
 */
data class PacketListItemBean(
    val adsense: Adsense?,
    val brand: String,
    val id: Int,
    val gold: Int,
    var surplusTime: Int,
    val title: String,
    val overTime: Int,
    var countDownTimer: CountDownTimer? = null
)
