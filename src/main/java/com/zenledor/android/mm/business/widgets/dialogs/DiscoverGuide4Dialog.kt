/*
 * Last guide step, shown full screen with no cancel path. Pressing the image button closes it and
 * saves "ok" under the key "discoverGuide" through SharedPreUtil.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.ImageView
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.R

class DiscoverGuide4Dialog(context: Context) : AlertDialog(context, R.style.Dialog_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.layout_discover_guide4)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_ok).setOnClickListener {
            dismiss()
            // The value is written only from this button, so it is set just when the user confirms
            // the final step.
            SharedPreUtil.putString("discoverGuide", "ok")
        }
    }
}
