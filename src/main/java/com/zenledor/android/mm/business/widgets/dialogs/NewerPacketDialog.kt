/*
 * Non-cancelable red-packet dialog whose only action is tapping image_packet, which dismisses it
 * and sends the claim label to the listener. The amount shown is read from the new_packet float in
 * shared preferences while the views are set up in onCreate.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_newer_dialog.*

/**
 * 新人红包弹框
 */

class NewerPacketDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_newer_dialog)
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

    override fun dismiss() {
        super.dismiss()
    }

    private fun initViews() {
        image_packet.setOnClickListener {

            dismiss()
            okListener.commit("领取")
        }
        // Read once per instance: with no stored value it shows "0.0 元", and 1.5f gives "1.5 元";
        // later changes to the preference do not appear in an open dialog.
        var price = SharedPreUtil.getFloat("new_packet", 0f)
        tv_price.text =price.toString() + " 元"
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
