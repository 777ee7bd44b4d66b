/*
 * Task reward alert; resetData can change the title and amount later.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * 任务完成弹框; income is in fen.
 */
class TaskCompleteDialog(context: Context, title: String, income: String) : AlertDialog(context) {

    init {
        resetData(title, income)
        setButton(BUTTON_POSITIVE, "确定") { _, _ -> }
    }

    fun resetData(title: String, income: String) {
        setTitle(title.ifEmpty { "任务完成" })
        // income is divided by 100: "250" shows +2.5元, and non-numeric text shows +0.0元.
        setMessage("+" + (income.toDoubleOrNull() ?: 0.0) / 100 + "元")
    }
}
