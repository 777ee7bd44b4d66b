/*
 * Non-cancelable centered dialog reporting the answer limit; fillData sets the count and the
 * continue button is the only way to close it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_limit_dialog.*

/**
 * 答题上限提示弹框
 */

class LimitDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_limit_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        tv_continue.setOnClickListener { dismiss() }
    }

    // Appends the fixed suffix to the number, e.g. 50 gives "50题上限"; call after show() so that
    // tv_limit exists.
    fun fillData(num: Int) {
        tv_limit.text = "${num}题上限"
    }
}
