/*
 * Shows a centred withdraw-apply dialog that neither the back key nor an outside touch can close.
 * Tapping the OK text passes a fixed string to the OnBtnClickListener and leaves the dialog open.
 * The listener therefore has to call dismiss(), or the dialog stays on screen.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class WithdrawApplyDialog(context: Context,private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)//设置点击外部是否可取消
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_withdraw_apply_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: java.lang.Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        // This is the only way out of the dialog other than a call from the caller.
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            okListener.commit("好的")
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
