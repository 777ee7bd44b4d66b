/*
 * Blocking dialog that plays a lottie animation each time it starts. fillData writes how many more
 * correct answers are needed and starts a 3-second countdown in tv_time. When the countdown ends,
 * the label changes to the next-question text. Only then does tapping it post NextSubjectEvent and
 * dismiss. The revival button logs an analytics event on every tap but posts RevivalSubjectEvent
 * at most once per 2-second gap.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.event.NextSubjectEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RevivalSubjectEvent
import kotlinx.android.synthetic.main.layout_shutdown_dialog.*
import org.greenrobot.eventbus.EventBus

/**
 * @items 关灯弹窗
 */
class ShutDownDialog constructor(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    private var countDownTimer: CountDownTimer? = null

    /**
     * Returns true only when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call.
     * Every call's time is recorded, even rejected ones. Taps at t, t+1500 and t+3000 give true,
     * false, false, because the third is only 1500 ms after the second.
     */
    fun isFastClick(): Boolean {
        var flag = false
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = currentClickTime
        return flag
    }

    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_shutdown_dialog)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            //帧动画资源放在assets目录下的lottie文件夹下
            lottie_shutdown.setImageAssetsFolder("lottie")
            //动画资源
            lottie_shutdown.setAnimation("lottie/shutdown.json")
            //动画开始播放
            lottie_shutdown.playAnimation()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        iv_revival.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "201002")
            if (isFastClick()) {
                EventBus.getDefault().post(RevivalSubjectEvent())
            }
        }

        tv_time.setOnClickListener {
            val content = tv_time.text

            // Matches only the text onFinish sets, so taps during the countdown do nothing.
            if (content == "下一题，继续赚钱") {
                EventBus.getDefault().post(NextSubjectEvent())

                dismiss()
            }
        }
    }

    fun fillData(data: Int) {
        // A positive value is the number of correct answers still needed, so 2 shows
        // "继续答对2道题，可以提现哦". Zero or less shows the withdraw-ready message.
        if (data > 0) {
            tv_continue.text = "继续答对" + data + "道题，可以提现哦"
        } else {
            tv_continue.text = "已获得提现机会，快去提现吧"
        }

        startTime(3)
    }

    /**
     * 倒计时
     */
    fun startTime(between: Int) {
        countDownTimer?.cancel()
        // The extra 5 ms keeps the whole-second label from rounding down. For 3, the first tick
        // sees about 3005 ms and shows "3s".
        countDownTimer = object : CountDownTimer(between.toLong() * 1000 + 5, 1000) {
            override fun onFinish() {
                tv_time.text = "下一题，继续赚钱"

                countDownTimer?.cancel()
                if (countDownTimer != null) {
                    countDownTimer = null
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                val sec = millisUntilFinished / 1000
                tv_time.text = sec.toString() + "s"
            }
        }.start()
    }


    /**
     * Stops the countdown so its callbacks no longer write to tv_time after the dialog closes.
     */
    override fun dismiss() {
        countDownTimer?.cancel()
        countDownTimer = null

        super.dismiss()
    }
}
