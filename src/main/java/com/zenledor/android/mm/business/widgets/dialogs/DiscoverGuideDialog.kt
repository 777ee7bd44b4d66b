/*
 * First step of the guide: a centered, non-cancelable transparent dialog. Its text button
 * dismisses it and opens DiscoverGuide2Dialog, which starts the chain through steps 3 and 4.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.mm.business.R

class DiscoverGuideDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.layout_discover_guide)
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            // The top activity is looked up at click time, so the next step attaches to whichever
            // activity is then in front.
            DiscoverGuide2Dialog(ActivityUtils.getTopActivity()).show()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
}
