/*
 * Shows the user-agreement and privacy notice as a centered dialog that back and outside taps
 * cannot close. Two underlined links open the web page route through ARouter, and both buttons
 * dismiss the dialog and report their label to the listener. Only confirm writes the
 * protocol_display flag to shared preferences.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.dialog_guide.*

/**
 * 用户协议与隐私政策提示弹框
 */

class GuideDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_guide)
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
        // Assigning flags replaces all existing paint flags, which is why anti-aliasing has to be
        // set again on the next line.
        tv_protocol.paint.flags = Paint.UNDERLINE_TEXT_FLAG//下划线
        tv_protocol.paint.isAntiAlias = true//抗锯齿

        tv_protocol.setOnClickListener {
            // Passes the agreement address under web_fragment_url_key; the dialog is not dismissed
            // and stays behind the page.
            ARouter.getInstance()
                    .build("/business/WebActivity")
                    .withString("web_fragment_url_key",
                            "http://cdn.example/answer/static-page/cjtw-user-agreement.html")
                    .navigation(context)
        }

        tv_privacy.paint.flags = Paint.UNDERLINE_TEXT_FLAG//下划线
        tv_privacy.paint.isAntiAlias = true//抗锯齿

        tv_privacy.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/WebActivity")
                    .withString("web_fragment_url_key",
                            "http://cdn.example/answer/static-page/cjtw-privacy-policy.html")
                    .navigation(context)
        }

        // Order: dismiss, store "1", then notify, so the callback can already read the stored
        // flag.
        tv_ok.setOnClickListener {
            dismiss()
            SharedPreUtil.putString("protocol_display", "1")
            okListener.commit("知道了")
        }

        // Cancel sends a different label and writes no flag.
        tv_cancel.setOnClickListener {
            dismiss()
            okListener.commit("取消")
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
