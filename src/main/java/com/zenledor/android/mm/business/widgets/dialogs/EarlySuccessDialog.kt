/*
 * Shows a centered success notice with a close icon that only dismisses and a continue button that
 * dismisses and then reports the continue label to OnBtnClickListener, so the caller can take the
 * next step.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.zenledor.android.mm.business.R

class EarlySuccessDialog(context: Context, private var okListener: OnBtnClickListener) :
    AlertDialog(context, R.style.dialog_transparent){

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_early_success)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            dismiss()
            // Runs after dismiss(), so the listener sees the dialog already closed; the close icon
            // never reaches the listener.
            okListener.commit("继续")
        }
    }

    override fun onStart() {
        super.onStart()
        this.window?.setGravity(Gravity.CENTER)
    }
}
