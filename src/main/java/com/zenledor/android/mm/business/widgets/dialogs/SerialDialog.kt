/*
 * Shows a notice that neither the back key nor an outside touch can cancel. The continue label is
 * the only way to dismiss it. onStart centers the window and only logs failures.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_serial_dialog.*

/**
 * @items 异常答题弹窗
 */
class SerialDialog constructor(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_serial_dialog)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Clearing this flag lets the soft keyboard work with the dialog's window.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        tv_continue.setOnClickListener { dismiss() }
    }
}
