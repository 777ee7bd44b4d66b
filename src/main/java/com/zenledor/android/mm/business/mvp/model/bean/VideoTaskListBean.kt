/*
 * One video task with an amount and progress counts; surplusTime, isTime and countDownTimer are
 * mutable so callers update the entry in place.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import android.os.CountDownTimer

data class VideoTaskListBean(
        val adsense: Adsense?,
        val amount: Double,
        val brand: String,
        val current: Int,

        val id: Int,
        var surplusTime: Int,
        val title: String,
        val total: Int,
        var isTime: Boolean,
        var countDownTimer: CountDownTimer)
