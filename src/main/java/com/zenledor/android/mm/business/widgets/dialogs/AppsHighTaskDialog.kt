/*
 * Shows a non-cancelable, centered dialog with a task's logo and name, and reports whether the
 * user gives up or continues. The caller fills it through fillData. Each button dismisses the
 * dialog and then passes a fixed label to OnBtnClickListener.commit.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean

import kotlinx.android.synthetic.main.layout_apps_high_task_dialog.*

class AppsHighTaskDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_apps_high_task_dialog)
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

    // The views come from synthetic layout accessors, which resolve only after onCreate has set
    // the content view on the first show(). Call this method after show().
    fun fillData(bean: AppsHighTaskBean) {
        ImageLoader.loadImage(bean.logo, iv_logo)
        tv_desc.text = bean.name
    }

    private fun initViews() {
        tv_cancel.setOnClickListener {
            // The dialog is dismissed before the listener runs. The caller tells the buttons apart
            // only by the label: 放弃 (give up) here, 继续 (continue) below.
            dismiss()
            okListener.commit("放弃")
        }
        tv_continue.setOnClickListener {
            dismiss()
            okListener.commit("继续")
        }
    }

    interface OnBtnClickListener {

        fun commit(content: String)
    }
}
