/*
 * Plain alert saying the exchange succeeded; its confirm button only closes it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * 兑换成功弹框
 */
class ExchangeSuccessDialog(context: Context) : AlertDialog(context) {

    init {
        setMessage("兑换成功")
        setButton(BUTTON_POSITIVE, "确定") { _, _ -> }
    }
}
