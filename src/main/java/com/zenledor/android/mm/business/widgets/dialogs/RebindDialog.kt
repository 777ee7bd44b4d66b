/*
 * Asks the user to confirm a rebind. The back label dismisses the dialog. The OK label only hands
 * the fixed text "确认" to the listener and leaves the dialog open, so closing it after confirming
 * is up to the caller. The back key cancels it, but touches outside do not.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_rebind.*

/**
 * @items 重新绑定对话框
 */
class RebindDialog constructor(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_rebind)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Clearing this flag lets the soft keyboard work with the dialog's window. Errors are
            // logged, not thrown.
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
        tv_back.setOnClickListener { dismiss() }
        tv_ok.setOnClickListener { okListener.commit("确认") }
    }


    // Callback for the OK label. In this dialog, content is always "确认".
    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
