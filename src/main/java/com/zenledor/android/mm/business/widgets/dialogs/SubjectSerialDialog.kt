/*
 * Shows the reward for an answer streak, plays a double-reward animation and counts down on
 * tv_time before the user may move on. fillData renders the amounts and starts the timer. onFinish
 * then puts the continue label into tv_time, and only that label lets a tap post NextSubjectEvent,
 * notify okListener and close the dialog. countDownTimer is shared by startTime, its own onFinish
 * and dismiss.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.SubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.event.DoubleSubjectRewardEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.NextSubjectEvent
import com.zenledor.android.mm.business.utils.ConvertUtil
import kotlinx.android.synthetic.main.layout_subject_serial_dialog.*
import org.greenrobot.eventbus.EventBus

class SubjectSerialDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 2000

    internal var countDownTimer: CountDownTimer? = null

    /**
     * Returns true when enough time has passed since the previous click.
     */
    fun isFastClick(): Boolean {
        var flag = false
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        // Updated even when the tap is rejected, so each tap restarts the 2000 ms window: taps at
        // 0, 1500 and 3000 ms give true, false, false, because the last gap is only 1500 ms.
        lastClickTime = currentTime
        return flag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_subject_serial_dialog)
        initViews()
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

    private fun initViews() {
        iv_double.imageAssetsFolder = "lottie/"
        iv_double.setAnimation("lottie/double.json")
        iv_double.playAnimation()
        iv_double.setOnClickListener({
            // The analytics event is sent on every tap; only taps that pass isFastClick post the
            // double-reward event.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "201003")
            if (isFastClick()) {
                EventBus.getDefault().post(DoubleSubjectRewardEvent("home_subject"))
            }
        })
        tv_time.setOnClickListener({
            // Ignored until onFinish has written the continue label, so the countdown cannot be
            // skipped.
            if (tv_time.text == "下一题，继续赚钱") {
                EventBus.getDefault().post(NextSubjectEvent())
                okListener.commit("下一题")
                dismiss()
            }
        })
    }

    fun hiddenDouble() {
        iv_double.visibility = View.GONE
    }

    fun fillData(data: SubjectRewardBean) {
        tv_serial.text = "x" + data.ongoing

        // The streak bonus is capped at 50 percent: with ongoing 80, surplus is 50 and the divisor
        // is 1.5.
        val surplus = if (data.ongoing >= 50) 50 else data.ongoing
        if (data.incomeType == 1) {//金额
            tv_coin.text = "+" + data.price + "元"
            // Recovers the bonus part of the price: price 1.5 with ongoing 20 gives add = 1.5 /
            // 1.2 = 1.25, so countadd is 0.25.
            val add = (data.price).toDouble() / (1 + surplus.toDouble() / 100.0)
            var countadd = (data.price).toDouble() - add

            if (countadd < 0.01) {//最少0.01
                countadd = 0.01
            }
            tv_add.text = ConvertUtil.keepTwoSmallPoint(countadd) + "元"
            // The !! throws if config is null; when store is set, the same money values are
            // labelled as gold coins.
            if (BusinessConstants.config!!.store) {
                tv_coin.text = "+" + data.price + "金币"
                tv_add.text = ConvertUtil.keepTwoSmallPoint(countadd) + "金币"
            }
        } else {//金币
            tv_coin.text = "+" + data.gold + "金币"
            val add = (data.gold).toDouble() / (1 + surplus.toDouble() / 100.0)
            // Both values are truncated before subtracting: gold 120 with ongoing 20 gives add 100
            // and a shown bonus of 20 coins.
            tv_add.text = ((data.gold).toInt() - add.toInt()).toString() + "金币"
        }
        startTime(3)
    }

    fun startTime(between: Int) {
        // Cancelling first makes a repeated call restart the countdown rather than run two timers.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }

        // The extra 5 ms keeps millisUntilFinished / 1000 at the full count on the first tick, so
        // a 3 second run shows 3s, 2s, 1s.
        countDownTimer = object : CountDownTimer(between * 1000L + 5, 1000) {
            override fun onFinish() {
                tv_time.text = "下一题，继续赚钱"
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                }

                if (countDownTimer != null) {
                    countDownTimer = null
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                val l = millisUntilFinished / 1000
                tv_time.text = l.toString() + "s"
            }
        }
        countDownTimer?.start()
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }

    override fun dismiss() {
        if (countDownTimer != null) {
            // Stops onFinish from writing to tv_time after the dialog has closed.
            countDownTimer?.cancel()
            countDownTimer = null
        }
        super.dismiss()
    }
}
