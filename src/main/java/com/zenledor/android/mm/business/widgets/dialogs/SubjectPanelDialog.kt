/*
 * Shows a spinning panel that must stop before the reward can be claimed. show starts panView's
 * game if it is not already running. fillData writes the price and starts a 3-second timer. When
 * the timer ends, it asks the panel to stop and, 2 seconds later, reveals the price row and the
 * withdraw label. The withdraw label responds only while the game is stopped. It then dismisses
 * the dialog and passes "领取" to the listener.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_subject_panel_dialog.*

/**
 * @items 领取转盘弹窗对话框
 */
class SubjectPanelDialog constructor(context: Context, val listener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    private var countDownTimer: CountDownTimer? = null

    // Main-looper handler used to delay revealing the price until the panel has had time to stop.
    internal val mHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_subject_panel_dialog)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        window?.setGravity(Gravity.CENTER)
    }

    override fun show() {
        super.show()

        // Runs on the top activity's UI thread. The running check keeps a repeated show from
        // restarting a game already in progress.
        ActivityUtils.getTopActivity().runOnUiThread {
            if (!panView.isGameRunning) {
                panView.startGame()
            }
        }
    }

    private fun initViews() {
        tv_withdraw.setOnClickListener {
            if (!panView.isGameRunning) {
                dismiss()
                listener.commit("领取")
            }
        }
    }

    /**
     * 填充数据
     */
    fun fillData(price: String) {
        // The price is written now but its row stays hidden until the timer's delayed reveal.
        tv_price.text = "$price" + "元"

        startTime(3)
    }

    /**
     * 倒计时
     */
    fun startTime(between: Int) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(between.toLong() * 1000 + 5, 1000) {
            override fun onFinish() {
                panView.tryToStop(1)
                mHandler.postDelayed({
                    ll_price.visibility = View.VISIBLE
                    tv_withdraw.visibility = View.VISIBLE
                }, 2000)
            }

            // No per-second work, since the timer only marks when to stop the panel.
            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
