/*
 * Shows a centred doubled-reward message that closes itself about two seconds after it is shown.
 * It can also be cancelled by the back key or an outside touch. A fillData overload chooses the
 * text and unit from the bean it is given. show() starts a CountDownTimer whose onFinish
 * dismisses, and dismiss() cancels any pending timer so that an old timer cannot close a later
 * showing.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean

class VideoRewardDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent_real) {
    var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back key and a touch outside can both close it before the timer does.
        setCancelable(true)//设置点击外部是否可取消
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.layout_video_reward_dialog)
    }

    override fun onStart() {
        super.onStart()
        try {
            // AlertDialog sets this flag when no view edits text. Clearing it lets the dialog
            // window interact with the input method.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            window?.setBackgroundDrawableResource(R.color.transparent)
        } catch (e: java.lang.Exception) {
            LogUtil.e(e)
        }
    }

    fun fillData(data: DoubleSubjectRewardBean){
        // With incomeType 1 it shows price with the yuan unit, or with the coin unit when
        // config.store is true. Any other value shows gold with the coin unit. The !! requires
        // BusinessConstants.config to be set.
        if (data?.incomeType == 1){
            findViewById<TextView>(R.id.tv_price).text = "获得翻倍奖励+${data?.price}元"
            if (BusinessConstants.config!!.store){
                findViewById<TextView>(R.id.tv_price).text = "获得翻倍奖励+${data?.price}金币"
            }
        }else{
            findViewById<TextView>(R.id.tv_price).text = "获得翻倍奖励+${data?.gold}金币"
        }
    }

    fun fillData(data: SignVideoRewardBean){
        // Currency 0 shows amount with the yuan unit. Any other value shows gold with the coin
        // unit.
        if (data?.currency == 0){
            findViewById<TextView>(R.id.tv_price).text = "获得翻倍奖励+${data?.amount}元"
        }else{
            findViewById<TextView>(R.id.tv_price).text = "获得翻倍奖励+${data?.gold}金币"
        }
    }

    override fun show() {
        // The timer starts before the dialog appears. Each call replaces the earlier timer, so
        // repeated show() calls restart the two-second window.
        startTime(2)
        super.show()
    }

    private fun startTime(between:Int) {
        if (countDownTimer != null){
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            countDownTimer = null
        }
        // Duration is 2 * 1000 + 5 = 2005 ms, ticking each 1000 ms. onTick does nothing, and only
        // onFinish matters.
        countDownTimer = object : CountDownTimer((between * 1000).toLong()+5, 1000.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                }
                if (countDownTimer != null){
                    countDownTimer = null
                }
                dismiss()
            }
        }
        countDownTimer?.start()
    }


    override fun dismiss() {
        // Cancels the timer on a manual or cancel-driven dismiss, so its onFinish cannot later
        // dismiss a re-shown dialog.
        if (countDownTimer != null){
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            countDownTimer = null
        }
        super.dismiss()
    }
}
