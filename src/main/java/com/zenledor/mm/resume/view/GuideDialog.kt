/*
 * Shows a modal first-run notice that neither back nor an outside touch can close, with underlined
 * links to the user agreement and privacy policy and two buttons. Each link opens a web page
 * through an ARouter route and passes the page address as a string extra. Both buttons close the
 * dialog and report a fixed label through OnBtnClickListener. Only the confirm button also records
 * protocol_display as "1" in shared preferences.
 */
package com.zenledor.mm.resume.view

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.mm.resume.R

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
            // The window tweaks run in onStart, when the window exists. Clearing
            // FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft keyboard, and any
            // failure is only logged so the dialog still shows.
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
        // Assigning flags replaces every existing paint flag with underline alone, so
        // anti-aliasing has to be switched back on in the next line.
        findViewById<TextView>(R.id.tv_protocol)!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_protocol)!!.paint.isAntiAlias = true
        findViewById<TextView>(R.id.tv_protocol)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance()
                        .build("/business/WebActivity")
                        .withString("web_fragment_url_key", "http://cdn.example/answer/static-page/cjtw-user-agreement.html")
                        .navigation(context)
            }
        })

        findViewById<TextView>(R.id.tv_privacy)!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tv_privacy)!!.paint.isAntiAlias = true
        findViewById<TextView>(R.id.tv_privacy)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance()
                        .build("/business/WebActivity")
                        .withString("web_fragment_url_key", "http://cdn.example/answer/static-page/cjtw-privacy-policy.html")
                        .navigation(context)
            }
        })

        findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flag is written before the listener hears the label, so a listener that
                // reads protocol_display already sees "1".
                dismiss()
                SharedPreUtil.putString("protocol_display", "1")
                okListener.commit("知道了")
            }
        })

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel writes nothing, so the stored flag keeps whatever value it had before.
                dismiss()
                okListener.commit("取消")
            }
        })
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
