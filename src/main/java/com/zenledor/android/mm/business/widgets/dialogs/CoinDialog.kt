/*
 * Shows a cancelable coin animation. onCreate loads a Lottie animation from the assets' lottie
 * folder and starts it, and a tap on the background layout closes the dialog. The dialog also
 * registers itself as the animation's listener.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class CoinDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent), Animator.AnimatorListener {

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A back press also dismisses this dialog, unlike the other dialogs here, which are set
        // non-cancelable.
        setCancelable(true)
        setContentView(R.layout.layout_coin_dialog)
        initViews()
    }

    private fun initViews() {
        // Image assets referenced by coin.json are loaded from this assets folder.
        findViewById<LottieAnimationView>(R.id.lottie_coin).setImageAssetsFolder("lottie/")
        findViewById<LottieAnimationView>(R.id.lottie_coin).setAnimation("lottie/coin.json")
        // Playback starts as soon as the content is created, before the listener is attached on
        // the next line.
        findViewById<LottieAnimationView>(R.id.lottie_coin).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_coin).addAnimatorListener(this)

        findViewById<RelativeLayout>(R.id.rl_bg).setOnClickListener {
            dismiss()
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

}
