/*
 * Shows a centered fast-withdraw dialog that neither the back key nor an outside tap can close, so
 * its continue button is the only way out. onCreate sets the cancel rules, inflates the layout and
 * then binds that button. onStart adjusts the window each time the dialog becomes visible.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean

import kotlinx.android.synthetic.main.layout_fast_withdraw_dialog.*

class FastWithdrawDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // setContentView must run before initViews, because the synthetic accessor finds
        // tv_continue in the inflated layout.
        setContentView(R.layout.layout_fast_withdraw_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog receive the soft keyboard;
            // exceptions are caught and passed to LogUtil.e.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        tv_continue.setOnClickListener { dismiss() }
    }

    fun fillData(data: SubjectInfoBean) {
        val d = if (data.conditionsTimes >= data.conditions) {
            data.conditions
        } else {
            data.conditionsTimes
        }
    }
}
