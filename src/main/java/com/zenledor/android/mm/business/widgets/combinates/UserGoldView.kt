/*
 * Shows the user's gold totals in a fixed 68dp bar and gates a timed packet reward. fillData
 * writes the coin counts, picks the box image by comparing gold with the configured exchange
 * threshold, and starts checkTime. checkTime compares TimeUtil's time string with a fixed value:
 * on a match the packet becomes claimable, otherwise it re-checks every second on a main-looper
 * Handler while attached. The attach and detach overrides stop and resume that polling through
 * isPolling, and a packet tap uses up the claim before opening the packet screen.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.utils.TimeUtil
import kotlinx.android.synthetic.main.layout_user_gold.view.*

/**
 * 用户金币信息视图
 */
class UserGoldView : RelativeLayout {

    // Set only when checkTime matches; a packet tap clears it, so one match opens the packet
    // screen once.
    private var isReceiveEnable = false
    // True while waiting for the claim time, so re-attaching restarts the polling that detaching
    // cancelled.
    private var isPolling = false
    // Main looper, so each delayed checkTime updates views on the UI thread.
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_user_gold, this, true)
        setBackgroundColor(context.resources.getColor(R.color.color_line))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(68f))
        ll_box.setOnClickListener {
            ARouter.getInstance().build("/business/CashActivity").navigation(context)
        }
        ll_packet.setOnClickListener {
            if (isReceiveEnable) {
                gif_packet.setImageResource(R.drawable.gold_top_icon_reward)
                isReceiveEnable = false
                ARouter.getInstance().build("/business/PacketActivity").navigation(context)
            } else {
                ToastUtil.showToast("\u672a\u5230\u9886\u53d6\u65f6\u95f4")
            }
        }
    }

    fun fillData(userInfo: UserInfo) {
        checkTime()
        tv_coins.text = userInfo.user?.gold.toString()
        tv_today_coins.text = "${userInfo.todayGold}"
        // user and config.common must be non-null and exchangeGold must parse as an integer, or
        // this throws; e.g. gold 500 with exchangeGold "300" shows the box image.
        if (userInfo.user!!.gold >= Integer.parseInt(BusinessConstants.config?.common!!.exchangeGold)) {
            gif_box.setBackgroundResource(R.drawable.box)
        } else {
            gif_box.setBackgroundResource(R.drawable.gold_top_icon_lucky)
        }
    }

    private fun checkTime() {
        // A match opens the claim and stops polling; any other string keeps polling.
        if (TimeUtil.getTimeString() == "\u9886\u53d6") {
            gif_packet.setImageResource(R.drawable.packet_time)
            isReceiveEnable = true
            isPolling = false
        } else {
            gif_packet.setImageResource(R.drawable.gold_top_icon_reward)
            isReceiveEnable = false
            isPolling = true
            // Skipped while detached, so no loop runs for a removed view; onAttachedToWindow
            // resumes it through isPolling.
            if (isAttachedToWindow) {
                mHandler.postDelayed({ checkTime() }, 1000)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isPolling) {
            checkTime()
        }
    }

    override fun onDetachedFromWindow() {
        // Drops any pending checkTime; isPolling stays set so a later attach resumes polling.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
