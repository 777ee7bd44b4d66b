/*
 * Fixed-text alert with the scratch card rules and a confirm button that only closes it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * 刮刮卡规则弹框
 */
class GglRuleDialog(context: Context) : AlertDialog(context) {

    init {
        setTitle("规则")
        setMessage("选择一张刮刮卡，刮开即可获得卡上的奖励，卡片每日更新")
        setButton(BUTTON_POSITIVE, "确定") { _, _ -> }
    }
}
