/*
 * Shows a packet dialog that the back key cannot cancel. Tapping rl_open reports the open action
 * to okListener without closing the dialog, while tv_ok only dismisses it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_task_packet.*

class TaskPacketDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(R.layout.layout_task_packet)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }

    private fun initViews() {
        tv_ok.setOnClickListener {
            dismiss()
        }
        rl_open.setOnClickListener {
            okListener.commit("打开")
        }
    }

    // Called with the amount to show. It replaces the open area with the packet layout, so rl_open
    // can no longer be tapped.
    fun fillData(data: String) {
        tv_price.text = data
        rl_open.visibility = View.GONE
        ll_packet.visibility = View.VISIBLE
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
