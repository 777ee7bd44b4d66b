/*
 * Second step of the guide: a non-cancelable dialog pinned to the top of the window. Its image
 * button is the only way out; it closes this dialog and opens DiscoverGuide3Dialog.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.mm.business.R

class DiscoverGuide2Dialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.layout_discover_guide2)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_ok).setOnClickListener {
            dismiss()
            // The next step is built on whatever activity is on top at click time, not on this
            // dialog's own context.
            DiscoverGuide3Dialog(ActivityUtils.getTopActivity()).show()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.TOP)
    }
}
