/*
 * Shows the logout layout centered and blocks back-key and outside-tap cancel; this class sets no
 * listeners and never dismisses itself.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.zenledor.android.mm.business.R

/**
 * 退出提示弹框
 */

class LogoutDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_logout_dialog)
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
}
