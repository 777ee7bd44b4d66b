/*
 * Shows a non-cancelable guide dialog whose OK image passes a fixed label to the caller's
 * OnBtnClickListener and then closes the dialog five seconds later. Taps are throttled through the
 * lastClickTime kept by isFastClick. Dismissing clears the main-thread Handler so no delayed close
 * outlives the dialog.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class AdGuideDialog(context: Context, private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    /**
     * The Handler is created lazily on first use and bound to the main looper, so the delayed
     * dismiss runs on the UI thread.
     */
    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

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
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_ad_guide)
        initViews()
    }

    override fun dismiss() {
        super.dismiss()
        // Drops the pending five-second dismiss, and any other posted callback, so none of them
        // runs after the dialog has closed.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_ok).setOnClickListener {
            if (isFastClick()) {
                okListener.commit("知道了")
                mHandler.postDelayed({ dismiss() }, 5000L)
            }
        }
    }

    fun fillData(coin: String) {

    }

    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 5000
    // Returns true only when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call
    fun isFastClick(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        // This is updated on every call, accepted or not, so repeated taps less than 5000 ms apart
        // keep being rejected. The initial 0 lets the first tap through.
        lastClickTime = currentClickTime
        return flag
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }

}
