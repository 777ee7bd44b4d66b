/*
 * Shows the user's gold and balance, a timed packet icon, a packet list button and a withdraw
 * entry, and drives the packet flow through two presenters that it attaches to itself. fillData
 * shows the balances and asks TimePacketPresenter for the packet config. getPacketConfigSuccess
 * then either marks the packet ready or starts a CountDownTimer whose onFinish marks it ready.
 * isReceivePacket is the shared flag the two icon click handlers check, so only one of them reacts
 * at a time. The timer is cancelled on detach and the config refetched on reattach; when
 * BusinessConstants.config.store is true the packet and withdraw parts stay hidden.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.TimePacketContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.PacketNumberEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.TimePacketPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.IntentUtil
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.widgets.dialogs.PacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketListDialog
import com.zenledor.android.mm.business.widgets.dialogs.PacketOpenDialog
import com.zenledor.android.mm.business.widgets.dialogs.TimePacketDialog
import com.zenledor.android.thirdparties.ad.AdConfig

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.GifImageView

/**
 * Implements both presenter View contracts, so the presenters deliver their results through the
 * ...Success methods and onFailed below.
 */
class UserAccountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), TimePacketContract.View, VideoRecordContract.View {
    private var isLoadAvatar = false
    val mPresenter by lazy { TimePacketPresenter() }
    /**
     * True once the config says the packet is due or the countdown ends. gif_cash clicks act only
     * while false, lottie_packet clicks only while true, and receiving a packet resets it to
     * false.
     */
    internal var isReceivePacket = false
    /**
     * Kept so each timer tick can push the remaining time into the dialog. Each gif_cash click
     * replaces it with a new dialog.
     */
    internal var timePacketDialog: TimePacketDialog? = null
    /**
     * Latest remaining time from onTick, in the HH:mm:ss form produced by cal.
     */
    internal var mTime = ""
    /**
     * At most one timer runs: startTime cancels the previous one, and onFinish and
     * onDetachedFromWindow set this to null.
     */
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Set when a detach cancels a running timer, so onAttachedToWindow knows to refetch the config
     * and restart the countdown.
     */
    private var isTimerPaused = false
    internal val mRecordPresenter by lazy { VideoRecordPresenter() }
    /**
     * Reached after the open dialog's confirm calls mPresenter.getPacket(). A null result does
     * nothing. Otherwise the packet is marked not ready, the amount dialog shows, and a
     * UserInfoRefreshEvent asks listeners to reload balances.
     */
    override fun getPacketSuccess(data: PacketBean?) {
        if (data != null) {

            MobclickAgent.onEvent(context, "102404")
            isReceivePacket = false
            val dialog = PacketDialog(ActivityUtils.getTopActivity()!!, object : PacketDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    when (content) {
                        "关闭" -> {
                            // Only adsense entries with location 132 are candidates; with none,
                            // closing the dialog loads no video.
                            val canPackageList = mutableListOf<AdConfig>()
                            BusinessConstants.adsense.forEach { adConfig ->
                                if (adConfig.location == 132) {
                                    canPackageList.add(adConfig)
                                }
                            }
                            if (canPackageList.size > 0) {
                                // The one picked entry supplies the adid and brand used for
                                // loading and for every report below.
                                val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(canPackageList)
                                val rewardVideoManager = BrRewardVideoManager(ActivityUtils.getTopActivity(), thisLoadAdConfig.adid, thisLoadAdConfig.brand, object : BrRewardVideoListener {
                                    override fun brRewardVideoExpose(tag: String?) {
                                        // All three reports send the same adid, brand and 30001;
                                        // only the last argument differs: 0 on expose, 1 on close,
                                        // 2 on failure.
                                        mRecordPresenter.uploadAdData(thisLoadAdConfig.adid.toLong(), thisLoadAdConfig.brand, 30001, 0)
                                    }

                                    override fun brRewardVideoClose(tag: String?) {
                                        // After the video closes, a web page from AdUtil opens in
                                        // the top activity before the close is reported.
                                        IntentUtil.openWebPageSimple(ActivityUtils.getTopActivity(), AdUtil.getHomeAndMineFrameFrameUrl())
                                        mRecordPresenter.uploadAdData(thisLoadAdConfig.adid.toLong(), thisLoadAdConfig.brand, 30001, 1)
                                    }

                                    override fun brRewardVideoFailed(tag: String?, msg: String?) {
                                        mRecordPresenter.uploadAdData(thisLoadAdConfig.adid.toLong(), thisLoadAdConfig.brand, 30001, 2)
                                    }
                                })
                                rewardVideoManager.isDisplayToast = false
                                rewardVideoManager.loadRewardVideo()
                            }
                        }
                    }
                }
            })
            if (!dialog.isShowing) {
                dialog.show()
                dialog.fillData(data.amount)
            }
            EventBus.getDefault().post(UserInfoRefreshEvent())
        }
    }

    override fun getPacketConfigSuccess(data: PacketConfigBean?) {
        // Nothing changes in store mode, where init already hid both icons, so no countdown ever
        // starts there.
        if (BusinessConstants.config!!.store) return
        if (data != null) {
            // The remaining wait is hongbaoTime minus serverTime, in the seconds startTime
            // expects. For example, 1000 and 940 give 60, so the GIF shows and a one-minute
            // countdown starts; zero or less shows the Lottie icon at once.
            if (data.hongbaoTime - data.serverTime <= 0) {
                findViewById<GifImageView>(R.id.gif_cash).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.lottie_packet).visibility = View.VISIBLE
                isReceivePacket = true
            } else {
                isReceivePacket = false
                findViewById<GifImageView>(R.id.gif_cash).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_packet).visibility = View.GONE
                startTime(data.hongbaoTime - data.serverTime)
            }

        }
    }

    /**
     * Counts down between seconds with a tick each second. Each tick formats the remaining whole
     * seconds, and the finish makes the packet claimable.
     */
    fun startTime(between: Int) {
        if (null != countDownTimer) {
            countDownTimer?.cancel()
        }
        // The extra 5 ms helps the first tick, which fires at once, round down to between itself.
        // With between 90 the total is 90005 ms, and the first tick shows 00:01:30 rather than
        // 00:01:29.
        countDownTimer = object : CountDownTimer(between * 1000L + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val second = millisUntilFinished / 1000
                mTime = cal(second.toInt())

                // The time is pushed only while a dialog is showing; between ticks the latest
                // value stays in mTime.
                if (timePacketDialog != null && timePacketDialog!!.isShowing) {
                    timePacketDialog?.fillTime(mTime)
                }
            }

            // Mirrors the ready branch of getPacketConfigSuccess, then drops the finished timer so
            // a later startTime or detach sees none running.
            override fun onFinish() {
                findViewById<LottieAnimationView>(R.id.lottie_packet).visibility = View.VISIBLE
                findViewById<GifImageView>(R.id.gif_cash).visibility = View.GONE
                isReceivePacket = true
                countDownTimer?.cancel()
                if (countDownTimer != null) {
                    countDownTimer = null
                }
            }
        }.start()
    }


    // Formats a number of seconds as HH:mm:ss
    fun cal(second: Int): String {
        var h = 0
        var d = 0
        var s = 0
        // Worked case: 3725 gives h 1, temp 125, d 2 and s 5, so 01:02:05; under an hour h stays
        // 0, so 125 gives 00:02:05. The zero checks only skip assigning a value that is already 0.
        // DecimalFormat("00") pads but never cuts, so 100 hours print as 100.
        var temp = second % 3600
        if (second >= 3600) {
            h = second / 3600
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60
                    if (temp % 60 != 0) {
                        s = temp % 60
                    }
                } else {
                    s = temp
                }
            }
        } else {
            d = second / 60
            if (second % 60 != 0) {
                s = second % 60
            }
        }
        val format = DecimalFormat("00")
        return format.format(h) + ":" + format.format(d) + ":" + format.format(s)
    }

    /**
     * Presenter failures are only toasted; the flags and the timer keep their state.
     */
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Registers with EventBus here, and again on attach if a detach unregistered it. Inflates the
     * layout into this view with a fixed 68 dp height, wires the click handlers and attaches both
     * presenters.
     */
    init {
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.layout_user_money, this, true)
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(68f))
        findViewById<GifImageView>(R.id.gif_cash).setOnClickListener {
            MobclickAgent.onEvent(context, "102402")
            if (!isReceivePacket) {
                // Both branches open a fresh TimePacketDialog; a title is set only when
                // TimeUtil.getTimeString() differs from the fixed label.
                if (TimeUtil.getTimeString() == "领取") {
                    timePacketDialog = TimePacketDialog(context)
                    timePacketDialog?.show()
                } else {
                    timePacketDialog = TimePacketDialog(context)
                    timePacketDialog?.show()
                    timePacketDialog?.fillTitle("去答题")
                }
            }
        }
        findViewById<LottieAnimationView>(R.id.lottie_packet).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "103001")
            // The dialog opens only if the packet is ready and a top activity exists. Confirming
            // with the matching label requests the packet, whose result arrives in
            // getPacketSuccess.
            if (isReceivePacket) {
                if (null != ActivityUtils.getTopActivity()) {
                    val dialog = PacketOpenDialog(ActivityUtils.getTopActivity()!!, object : PacketOpenDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            when (content) {
                                "打开" -> {
                                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "103002")
                                    mPresenter.getPacket()
                                }
                            }
                        }
                    })
                    if (!dialog.isShowing) {
                        dialog.show()
                    }
                }
            }
        }
        // The assets folder is set before the animation, so images referenced by packet.json load
        // from lottie/.
        findViewById<LottieAnimationView>(R.id.lottie_packet).imageAssetsFolder = "lottie/"
        findViewById<LottieAnimationView>(R.id.lottie_packet).setAnimation("lottie/packet.json")

        findViewById<LottieAnimationView>(R.id.lottie_packet).playAnimation()
        findViewById<GifImageView>(R.id.gif_cash).setBackgroundResource(R.drawable.top_icon_money)
        mPresenter.attach(this)
        mRecordPresenter.attach(this)
        findViewById<ImageView>(R.id.iv_packet).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102001")
            // The result arrives in getPacketListSuccess, which shows it in a dialog.
            mPresenter.getPacketList()
        }
        findViewById<ImageView>(R.id.iv_withdraw).setOnClickListener {
            ARouter.getInstance()
                    .build("/business/WithdrawCenterActivity") //目标地址
                    .navigation(context)
        }
        // Store mode hides the withdraw entry, both packet icons, the description row and the
        // packet block, and swaps the leading icon.
        if (BusinessConstants.config!!.store) {
            findViewById<ImageView>(R.id.iv_withdraw).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottie_packet).visibility = View.GONE
            findViewById<GifImageView>(R.id.gif_cash).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_icon).setBackgroundResource(R.drawable.top_icon_statistical_gold)
            findViewById<LinearLayout>(R.id.ll_desc).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_packet).visibility = View.GONE
        }

    }

    /**
     * Registers only when detach has unregistered, which avoids a second register after init;
     * EventBus throws on a double register.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // A countdown cut off by detach is not resumed; a new config fetch restarts it from the
        // server's current times.
        if (isTimerPaused) {
            isTimerPaused = false
            mPresenter.getPacketConfig()
        }
    }

    /**
     * isTimerPaused is set only when a timer was running, so a countdown that finished or never
     * started is not refetched on reattach.
     */
    override fun onDetachedFromWindow() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
            isTimerPaused = true
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Delivered on the main thread because it changes views. A count above zero shows the badge
     * with that number; zero or below hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPacketNumberEvent(event: PacketNumberEvent) {
        if (event.number > 0) {
            findViewById<TextView>(R.id.tv_packet_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_packet_number).text = event.number.toString()
        } else {
            findViewById<TextView>(R.id.tv_packet_number).visibility = View.GONE
        }

    }

    /**
     * Stores the list in BusinessConstants.mPacketList and counts entries whose surplusTime is 0,
     * so 0, 30, 0 gives a badge of 2. The post comes back to onPacketNumberEvent here. A null list
     * does nothing.
     */
    override fun getPacketListSuccess(data: MutableList<PacketListItemBean>?) {
        if (data != null) {
            BusinessConstants.mPacketList = data
            var number: Int = 0
            data.forEach {
                if (it.surplusTime == 0) {
                    number++
                }
            }
            EventBus.getDefault().post(PacketNumberEvent(number))
            val dialog = PacketListDialog(context)
            dialog.show()
            dialog.fillPacketData(BusinessConstants.mPacketList)
        }
    }

    /**
     * Same store and count as getPacketListSuccess, but without opening the list dialog.
     */
    fun fillPacketData(data: List<PacketListItemBean>) {
        BusinessConstants.mPacketList = data
        var number: Int = 0
        data.forEach {
            if (it.surplusTime == 0) {
                number++
            }
        }
        EventBus.getDefault().post(PacketNumberEvent(number))
    }

    fun fillData(userInfo: UserInfo) {
        // A missing user shows 0 coins and 0.0 balance. Balance uses Double toString, so 3.7 shows
        // as 3.7 and 10 as 10.0.
        findViewById<TextView>(R.id.tv_coinss).text = (userInfo.user?.gold ?: 0).toString()
        findViewById<TextView>(R.id.tv_moneys).text = (userInfo.user?.balance
                ?: 0.0).toString() + "元"
        // In store mode the balance keeps its number; only the unit text changes.
        if (BusinessConstants.config!!.store) {
            findViewById<TextView>(R.id.tv_moneys).text = (userInfo.user?.balance
                    ?: 0.0).toString() + "金币"
        }

        // Each fill refetches the packet config, which restarts the countdown. The description row
        // is hidden here, so fillWithdrawData must run after this call to show it.
        mPresenter.getPacketConfig()
        findViewById<LinearLayout>(R.id.ll_desc).visibility = View.GONE
    }


    fun fillWithdrawData(data: SubjectInfoBean) {
        // Tiers are checked in order and only the first unmet one shows: balance below amount,
        // then today's correct answers below streakNum, then finished days below streakDay. If all
        // are met the row hides; a null withdraw leaves the row as it was.
        if (BusinessConstants.config!!.store) return
        if (null != data.withdraw) {
            val withdraw = data.withdraw!!
            findViewById<LinearLayout>(R.id.ll_desc).visibility = View.VISIBLE
            // Balance comes from BusinessConstants.mUser, not the UserInfo given to fillData, and
            // that user must be non-null here.
            if (BusinessConstants.mUser?.user!!.balance < withdraw.amount.toDouble()) {//第一级限制
                findViewById<TextView>(R.id.tv_desc1).text = "再获取"
                // The shortfall keeps its fraction. With amount 10 and balance 3.7,
                // this shows 6.3.
                findViewById<TextView>(R.id.tv_desc2).text = " " + DecimalFormat("0.##").format(withdraw.amount.toDouble() - BusinessConstants.mUser?.user!!.balance) + " "
                findViewById<TextView>(R.id.tv_desc3).text = "元"
                findViewById<TextView>(R.id.tv_desc4).text = "可提现"
                findViewById<TextView>(R.id.tv_desc5).text = " " + withdraw.amount + "元 "
            } else if (withdraw.todayRight < withdraw.streakNum) {//第二级限制
                findViewById<TextView>(R.id.tv_desc1).text = "今日再答对"
                // With streakNum 5 and todayRight 3 this shows 2; the last slot is emptied because
                // no amount applies.
                findViewById<TextView>(R.id.tv_desc2).text = " " + (withdraw.streakNum - withdraw.todayRight) + " "
                findViewById<TextView>(R.id.tv_desc3).text = "题"
                findViewById<TextView>(R.id.tv_desc4).text = "可提现"
                findViewById<TextView>(R.id.tv_desc5).text = ""
            } else if (withdraw.streakDay > withdraw.streakDayFinish) {//第三级限制
                findViewById<TextView>(R.id.tv_desc1).text = "再完成"
                // With streakDay 7 and streakDayFinish 4 this shows 3.
                findViewById<TextView>(R.id.tv_desc2).text = " " + (withdraw.streakDay - withdraw.streakDayFinish) + " "
                findViewById<TextView>(R.id.tv_desc3).text = "天任务"
                findViewById<TextView>(R.id.tv_desc4).text = "可提现"
                findViewById<TextView>(R.id.tv_desc5).text = " " + withdraw.amount + "元 "
            } else {
                findViewById<LinearLayout>(R.id.ll_desc).visibility = View.GONE
            }
        }
    }

}
