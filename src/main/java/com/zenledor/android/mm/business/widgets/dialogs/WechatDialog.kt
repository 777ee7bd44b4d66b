/*
 * Shows a centred login dialog that closes on the back key or an outside touch. Tapping the login
 * image passes a fixed string to the OnBtnClickListener and does not dismiss the dialog, so the
 * listener decides whether to close it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class WechatDialog(context: Context,private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)//设置点击外部是否可取消
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.layout_wechat_author)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // AlertDialog sets this flag when no view edits text. Clearing it lets this window
            // take input-method focus.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: java.lang.Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_login).setOnClickListener {
            okListener.commit("登录")
        }
    }

    /**
     * The string passed to commit names the tapped action. The login image is the only sender
     * here.
     */
    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
