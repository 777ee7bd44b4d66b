/*
 * Shows a centred packet-opening dialog whose close and open controls each dismiss it and then
 * pass "关闭" or "打开" to the OnBtnClickListener given at construction. The back key cancels it
 * without calling the listener, while touches outside are ignored.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_packet_open_dialog.*

/**
 * 红包开启弹框
 *
 */
class PacketOpenDialog(context: Context, private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_packet_open_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the input method; any
            // exception here is only logged.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        iv_close.setOnClickListener {
            // Dismissed before the listener runs, so the listener sees this dialog already closed.
            dismiss()
            okListener.commit("关闭")
        }

        rl_open.setOnClickListener {
            dismiss()
            okListener.commit("打开")
        }
    }

    interface OnBtnClickListener {
        fun commit(content:String)
    }

}
