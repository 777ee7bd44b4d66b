/*
 * Third guide step, shown full screen with back and outside touches disabled. Its image button
 * dismisses it and opens DiscoverGuide4Dialog.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.ImageView
import com.zenledor.android.mm.business.R

class DiscoverGuide3Dialog(context: Context) : AlertDialog(context, R.style.Dialog_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.layout_discover_guide3)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_ok).setOnClickListener {
            dismiss()
            // This step passes its own context, unlike the earlier steps, which look up the top
            // activity.
            DiscoverGuide4Dialog(context).show()
        }
    }
}
