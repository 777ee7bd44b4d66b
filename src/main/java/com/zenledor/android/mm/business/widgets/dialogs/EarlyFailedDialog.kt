/*
 * Shows a centered notice whose close icon and continue text both just dismiss it, reporting
 * nothing to the caller.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.zenledor.android.mm.business.R

class EarlyFailedDialog(context: Context) :
    AlertDialog(context, R.style.dialog_transparent){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_early_failed)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start so the dialog always sits centered.
        this.window?.setGravity(Gravity.CENTER)
    }
}
