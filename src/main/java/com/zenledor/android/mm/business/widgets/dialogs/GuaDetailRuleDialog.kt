/*
 * Rule alert for one card: the message starts empty and fillData(money) writes in the prize, so
 * "5" reads ¥5.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * 刮卡规则弹框; fillData sets the card's prize.
 */
class GuaDetailRuleDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle("规则")
        setMessage("")
        setButton(BUTTON_POSITIVE, "确定") { _, _ -> }
    }

    fun fillData(money: String) {
        setMessage("刮开涂层，刮出¥${money}即可获得对应奖励")
    }
}
