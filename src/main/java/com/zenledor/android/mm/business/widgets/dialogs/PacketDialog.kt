/*
 * Displays a non-cancelable transparent dialog with a cash amount that can be closed only through
 * its close icon, which also reports the close to the listener passed at construction.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class PacketDialog :AlertDialog {

    private var okListener: PacketDialog.OnBtnClickListener

    constructor(context: Context, okListener: PacketDialog.OnBtnClickListener) : super(context, R.style.dialog_transparent) {
        this.okListener = okListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_packet_dialog)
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
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Dismisses first, then passes a fixed string to the listener, so the callback runs
            // while the dialog is already closing.
            dismiss()
            okListener.commit("关闭")
        }
    }

    /**
     * Call after show(); the string template formats the Double, so 1.5 appears as 1.5 and 2.0 as
     * 2.0 before the unit suffix.
     */
    fun fillData(cash: Double) {
        findViewById<TextView>(R.id.tv_cash).run {
            text = "${cash}元"
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
