/*
 * Presents a non-cancelable transparent dialog that shows the user's balance, with a button
 * routing to the withdraw center and a close icon. fillData must run after show(), because the
 * balance view comes from the layout set in onCreate.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

class NewerWithdrawDialog : AlertDialog {

    constructor(context: Context) : super(context, R.style.dialog_transparent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_newer_withdraw_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Window adjustments are wrapped so any exception is logged rather than stopping
            // onStart.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }

    }

    private fun initViews() {
        // Routes to the withdraw center through ARouter, then dismisses so the dialog is not left
        // above it.
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            ARouter.getInstance()
                    .build("/business/WithdrawCenterActivity")
                    .navigation(context)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    fun fillData() {
        findViewById<TextView>(R.id.tv_balance).run {
            // Reads the balance cached in BusinessConstants at call time; it does not update while
            // the dialog is open.
            text = BusinessConstants.mUser?.user?.balance.toString()
        }
    }

}
