/*
 * Shows a centered success notice whose close icon and ok button both dismiss it, reporting
 * nothing to the caller; its content comes from the layout.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.User

class EarlySignSuccessDialog(context: Context) :
    AlertDialog(context, R.style.dialog_transparent){

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_early_sign_success)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
        }
    }

    fun fillData(userBean: User) {

    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start so the dialog always sits centered.
        this.window?.setGravity(Gravity.CENTER)
    }
}
