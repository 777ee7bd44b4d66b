/*
 * Renders the choice-question task header: progress toward the next withdrawal as a bar and a
 * title, a withdraw button whose action depends on whether that goal is reached, and an optional
 * countdown. fillData drives everything from a SubjectInfoBean, and each call resets the title,
 * bar, button image, click listener and timer. The click handler reads the shared
 * BusinessConstants.subjectInfo rather than the passed data, and it uses the title text as the
 * record that the goal was reached. When the countdown ends it posts a WithdrawRefreshEvent on the
 * default EventBus.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.event.WithdrawRefreshEvent
import com.zenledor.android.mm.business.widgets.dialogs.WithdrawPanelDialog
import kotlinx.android.synthetic.main.layout_subject_task_header.view.*
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat

/**
 * 选择题任务-头部视图
 */
class SubjectTaskHeaderView : RelativeLayout {

    /**
     * Kept so a later fillData, or one with no remaining time, can cancel the countdown already
     * running.
     */
    private var countDownTimer: CountDownTimer? = null

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_subject_task_header, this, true)
    }

    fun fillData(data: SubjectInfoBean) {
        // Caps the answered count at the goal, e.g. conditions 5 and conditionsTimes 7 give 5, so
        // the remaining count is never negative and progress never exceeds max.
        val currentAnswer = if (data.conditionsTimes >= data.conditions) data.conditions else data.conditionsTimes
        // Remaining-question title, e.g. 5 - 3 = 2; it is replaced just below when the goal is
        // reached.
        tv_title.text = "\u8ddd\u79bb\u4e0b\u6b21\u63d0\u73b0\u8fd8\u5dee${data.conditions - currentAnswer}\u9053\u9898"
        pb_withdraw.max = data.conditions
        pb_withdraw.progress = currentAnswer
        if (data.conditionsTimes >= data.conditions) {
            tv_title.text = "\u606d\u559c\u83b7\u5f97\u63d0\u73b0\u673a\u4f1a\uff0c\u5feb\u53bb\u63d0\u73b0\u5427"
            gif_withdraw.setBackgroundResource(R.drawable.task_withdrawal)
        } else {
            gif_withdraw.setBackgroundResource(R.drawable.task_btn_withdrawal)
        }
        gif_withdraw.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "302001")
            // Compares with the same string written above, so a tap acts only if the latest
            // fillData reached the goal.
            if (tv_title.text == "\u606d\u559c\u83b7\u5f97\u63d0\u73b0\u673a\u4f1a\uff0c\u5feb\u53bb\u63d0\u73b0\u5427") {
                // The shared subjectInfo must be non-null here or the !! throws; exactly 5 opens
                // the withdraw centre screen, and any other count shows the panel dialog.
                if (BusinessConstants.subjectInfo!!.conditionsTimes == 5) {
                    ARouter.getInstance().build("/business/WithdrawCenterActivity").navigation(context)
                } else {
                    WithdrawPanelDialog(context, object : WithdrawPanelDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                        }
                    }).show()
                }

            }
        }
        // overTime is in seconds; zero or negative cancels any countdown and hides the timer.
        if (data.overTime > 0) {
            val format = DecimalFormat("00")
            if (null != countDownTimer) {
                countDownTimer?.cancel()
                countDownTimer = null
            }
            // Runs overTime seconds plus 5 ms with one-second ticks, e.g. overTime 90 starts at
            // 90005 ms.
            countDownTimer = object : CountDownTimer(data.overTime.toLong() * 1000 + 5, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val i = millisUntilFinished / 1000
                    // Whole seconds shown as minutes:seconds, e.g. 90005 ms gives 90 s and 01:30;
                    // minutes wrap at 60, so 3700 s shows 01:40.
                    tv_time.text = "\u5012\u8ba1\u65f6" + format.format(i / 60 % 60) + ":" + format.format(i % 60)
                    tv_time.visibility = View.VISIBLE
                }

                // Hides the timer and resets the button image, but leaves the title, so a tap can
                // still act on the earlier state.
                override fun onFinish() {
                    tv_time.visibility = View.GONE
                    gif_withdraw.setBackgroundResource(R.drawable.task_btn_withdrawal)
                    EventBus.getDefault().post(WithdrawRefreshEvent())
                }
            }.start()
        } else {
            countDownTimer?.cancel()
            countDownTimer = null
            tv_time.visibility = View.GONE
        }
    }
}
