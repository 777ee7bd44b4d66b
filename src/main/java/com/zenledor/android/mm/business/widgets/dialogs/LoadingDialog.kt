/*
 * Loading dialog that plays a Lottie animation from assets; show creates, shows and returns it so
 * the caller can dismiss it later. It is cancelable, and a tap on rl_bg also closes it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_loading.*

/**
 * 加载弹框
 */
class LoadingDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setContentView(R.layout.layout_loading)

        rl_bg.setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()

        window?.setGravity(Gravity.CENTER)
        // The image folder is set before setAnimation so that images referenced by the JSON
        // resolve under lottie/; playback restarts on every onStart.
        gif_loading.setImageAssetsFolder("lottie/")
        gif_loading.setAnimation("lottie/loading.json")
        gif_loading.playAnimation()
    }

    companion object {
        fun show(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.show()
            return dialog
        }
    }
}
