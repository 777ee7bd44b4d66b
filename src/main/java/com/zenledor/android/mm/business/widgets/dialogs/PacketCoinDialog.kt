/*
 * Shows a coin-reward dialog that claims its first payout as soon as it is created; a second,
 * larger payout needs a rewarded video to be watched. initViews attaches both presenters and
 * requests receiveGold(0), and the reply lands in receiveGoldSuccess, which refreshes user info
 * and starts the timer from config.timing. Tapping the receive row loads a rewarded video. Closing
 * the video relabels the row, requests receiveGold(1) and reports the ad event, and subtype 1 then
 * shows the combined coin total. A second tap on the relabelled row opens a web page instead.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.PacketPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.IntentUtil
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.thirdparties.ad.AdConfig

import org.greenrobot.eventbus.EventBus

class PacketCoinDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent), PacketContract.View, VideoRecordContract.View {

    /**
     * Both presenters are created lazily on first use, which happens in initViews when they are
     * attached.
     */
    private val mPresenter: PacketPresenter by lazy { PacketPresenter() }
    private val mRecordPresenter: VideoRecordPresenter by lazy { VideoRecordPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_packet_coin_dialog)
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
        BusinessConstants.config?.timing?.let {
            // Worked example: with initial 10 and multiple 50, this text shows a factor of 5 and
            // tv_gold shows 10 coins.
            findViewById<TextView>(R.id.tv_bei).text = "观看视频可获得${it.multiple / it.initial}倍奖励"
            findViewById<TextView>(R.id.tv_gold).text = "${it.initial}金币"
            // The receive handler is installed only when config.timing exists; without it, tapping
            // the row does nothing.
            findViewById<LinearLayout>(R.id.ll_receive).setOnClickListener {
                val point = findViewById<TextView>(R.id.tv_receive).text
                // The label itself records the state: it holds this text only after a rewarded
                // video has been closed, so the second tap goes to the web page instead of loading
                // another video.
                if (point.contains("去领更多奖励")) {
                    IntentUtil.openWebPageSimple(context, AdUtil.getHomeAndMineFrameFrameUrl())
                    dismiss()
                } else {
                    // Only ad slots with location 121 qualify; when none are configured, the tap
                    // is ignored.
                    val adsFilterAds = BusinessConstants.adsense.filter { it.location == 121 }
                    if (adsFilterAds.isNotEmpty()) {
                        val current = AdConfig.getThisLoadAdConfig(adsFilterAds)
                        // Ad location 30003; last argument: 0 shown, 1 closed, 2 failed
                        BrRewardVideoManager(ActivityUtils.getTopActivity(), current.adid, current.brand,
                                object : BrRewardVideoListener {
                                    override fun brRewardVideoClose(adLocationName: String?) {
                                        findViewById<TextView>(R.id.tv_receive).run {
                                            text = "去领更多奖励"
                                        }
                                        mPresenter.receiveGold(1)
                                        mRecordPresenter.uploadAdData(current.adid.toLong(), current.brand, 30003, 1)
                                    }

                                    override fun brRewardVideoExpose(adLocationName: String?) {
                                        mRecordPresenter.uploadAdData(current.adid.toLong(), current.brand, 30003, 0)
                                    }

                                    override fun brRewardVideoFailed(adLocationName: String?, msg: String?) {
                                        mRecordPresenter.uploadAdData(current.adid.toLong(), current.brand, 30003, 2)
                                    }
                                }).loadRewardVideo()
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            okListener.commit("关闭")
        }
        // Both presenters are attached before the first request so their callbacks reach this
        // view; only mPresenter's state is checked, and the two are attached together.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mRecordPresenter.attach(this)
        }
        // The base payout (subtype 0) is requested on every initViews call, that is, each time
        // onCreate runs.
        mPresenter.receiveGold(0)
    }

    override fun receiveGoldSuccess(subtype: Int) {
        // A user-info refresh event is posted for both subtypes before the subtype-specific UI
        // work.
        EventBus.getDefault().post(UserInfoRefreshEvent())
        when (subtype) {
            0 -> {
                // When config.timing is set, its interval starts the timer.
                BusinessConstants.config?.timing?.let { TimeUtil.startTime(it.interval) }
            }
            1 -> {
                val timing = BusinessConstants.config?.timing
                if (timing != null) {
                    // Continuing the example, initial 10 plus multiple 50 shows 60 coins after the
                    // video reward.
                    findViewById<TextView>(R.id.tv_gold).text = "${timing.initial + timing.multiple}金币"
                }
                findViewById<TextView>(R.id.tv_bei).text = "您有红包尚未领取"
            }
        }
    }

    override fun receiveGoldFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }

}
