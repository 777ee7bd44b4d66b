/*
 * Runs a timed red-packet reward screen in three stages, numbered 0, 1 and 2 in receiveGold.
 * Opening the screen claims stage 0. The receive button then starts a reward-video flow, and a
 * verified video claims stage 1. After that, the same button opens a web page while a one-second
 * tick counter runs. When the screen restarts after at least 40 ticks, stage 2 is claimed.
 * Presenter results come back through the View callbacks, and isVideo, timeCount and mHandler
 * carry the state between these steps.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.Timing
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeInteractionAdEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.TimeEvent
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.mm.business.mvp.presenter.PacketPresenter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.IntentUtil
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/business/PacketActivity")
class PacketActivity : BaseActivity(), PacketContract.View, AdContract.View {

    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Created on the first reward result and reused afterwards, so its button callbacks stay bound
     * to the first activity it got.
     */
    private var mRewardDialog: TurntableRewardDialog? = null
    private val mPresenter: PacketPresenter by lazy { PacketPresenter() }
    private val mAdPresenter: AdPresenter by lazy { AdPresenter() }
    /**
     * Counts one-second ticks since the last tap that opened the web page; refreshList compares it
     * with 40.
     */
    private var timeCount: Int = 0
    private val mHandler: Handler by lazy { Handler() }
    /**
     * Becomes true only after a verified packet video, which switches the receive button from the
     * ad flow to the web-page flow.
     */
    private var isVideo: Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.activity_packet
    }

    override fun initView() {
        setupBars()
        val timing: Timing? = BusinessConstants.config?.timing

        timing?.let {
            // The multiplier shown is multiple / initial; for example, initial 50 and multiple 100
            // show 2.
            findViewById<TextView>(R.id.tv_read).text = "观看视频可获得${(it.multiple / it.initial)}倍奖励"
            findViewById<TextView>(R.id.tv_coins).text = it.initial.toString()
            findViewById<TextView>(R.id.tv_receive).setOnClickListener {
                if (isVideo) {
                    // Resetting the count and clearing pending ticks before restarting keeps
                    // repeated taps from running two tick chains at once.
                    timeCount  = 0
                    mHandler.removeCallbacksAndMessages(null)
                    startTime()
                    IntentUtil.openWebPageSimple(this, AdUtil.getHomeAndMineFrameFrameUrl())
                    MobclickAgent.onEvent(this, "101206")
                } else {
                    MobclickAgent.onEvent(this, "101202")
                    // The result returns through getStatusSuccess or getStatusFailed, and both can
                    // end in showPacketVideo.
                    mAdPresenter.getAdStatusData(11)
                }

            }
        }
    }

    /**
     * 设置顶部状态栏和标题栏
     */
    private fun setupBars() {
        //设置状态栏
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)

        //返回标题栏
        findViewById<TextView>(R.id.tv_back).text = "时段奖励"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

    }
    override fun initData() {
        // The guard attaches each presenter only once. It also publishes the ad presenter through
        // BusinessConstants so code outside this activity can reach it.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mAdPresenter.attach(this)
            BusinessConstants.mAdPresenter = mAdPresenter
        }
        showProgress()
        // Stage 0 is claimed as soon as data loads, and the loading dialog stays up until
        // receiveGold succeeds or fails.
        mPresenter.receiveGold(0)
    }


    /**
     * Keeps a single loading dialog and only calls show when it is not already showing, so
     * repeated claims don't stack dialogs.
     */
    private fun showProgress() {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            mLoadingDialog = LoadingDialog(this)
            mLoadingDialog!!.show()
        }
    }

    /**
     * The subtype echoes the stage passed to receiveGold. Each stage adds to the coin total shown:
     * initial, then initial plus multiple, then that plus interact.
     */
    override fun receiveGoldSuccess(subtype: Int) {
        mLoadingDialog.hideLoading()
        ToastUtil.showToast("奖励领取成功")
        when (subtype) {
            0 -> {
                // Restarts the timed countdown when config.timing is set.
                BusinessConstants.config?.timing?.let { TimeUtil.startTime(it.interval) }
            }
            1 -> {
                BusinessConstants.config?.timing?.let {
                    findViewById<TextView>(R.id.tv_coins).text = (it.initial + it.multiple).toString()
                }
                findViewById<TextView>(R.id.tv_read).text = "您有红包尚未领取"
            }
            2 -> {
                // Stage 2 ends the flow, so the tick chain is stopped and both the button and the
                // hint are hidden.
                mHandler.removeCallbacksAndMessages(null)
                timeCount = 0
                MobclickAgent.onEvent(this, "101207")
                BusinessConstants.config?.timing?.let {
                    findViewById<TextView>(R.id.tv_coins).text = (it.initial + it.multiple + it.interact).toString()
                }
                findViewById<TextView>(R.id.tv_receive).visibility = View.GONE
                findViewById<TextView>(R.id.tv_read).visibility = View.GONE
            }
        }

    }

    override fun receiveGoldFailed(msg: String) {
        mLoadingDialog.hideLoading()
        ToastUtil.showToast(msg)
    }

    override fun useEventBus(): Boolean = true

    /**
     * Runs on the main thread because it may show a dialog. It reacts to any TimeEvent, including
     * the one posted from onRestart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: TimeEvent) {
        if (timeCount >= 40) {
            showProgress()
            mPresenter.receiveGold(2)
        } else {
            ToastUtil.showToast("未完成任务，领取红包后获得奖励100金币奖励")
        }
    }

    /**
     * Each call increments timeCount and reschedules itself 1000 ms later, so the count tracks
     * elapsed seconds. The chain only stops through removeCallbacksAndMessages(null).
     */
    private fun startTime() {
        timeCount++
        mHandler.postDelayed({
            startTime()
        }, 1000)
    }

    /**
     * 上传广告成功
     */
    override fun uploadAdDataSuccess(data: AdUploadResultBean?) {
        BusinessConstants.uploadResultBean = data
    }

    /**
     * 上传广告失败
     */
    override fun uploadAdDataFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**+
     * 获取状态成功
     */
    override fun getStatusSuccess(data: AdStatusBean) {
        // The upload flag is set true here and false in getStatusFailed, recording which way the
        // status request went before the video plays.
        BusinessConstants.isUploadAd = true
        // The video plays only when the guide dialog reports the content "跳过"; any other content
        // leaves the flow at this dialog.
        AdGuideDialog(this, object : AdGuideDialog.OnBtnClickListener {
            override fun commit(content: String) {
                if (content == "跳过") {
                    showPacketVideo()
                }
            }

        }).run { this.show() ; this.fillData(data.gold)}
    }



    /**+
     * 获取状态失败
     */
    override fun getStatusFailed(msg: String) {
        BusinessConstants.isUploadAd = false
        showPacketVideo()
    }

    /**+
     * 结果上报成功
     */
    override fun resultAdDataSuccess(data: AdResultBean?) {
        data ?: throw NullPointerException()
        // A reward result first prepares the dialog, then shows it through showVideoReward with
        // the same gold amount.
        if (data.reward) {
            showVideoRewardDialog(data.gold)
            mRewardDialog?.showVideoReward(data.gold)
        }
    }

    /**
     * An amount of exactly 12345 switches the dialog to its error view; any other amount shows the
     * double view with that amount.
     */
    private fun showVideoRewardDialog(amount: Int) {
        if (mRewardDialog != null) {
            if (mRewardDialog!!.isShowing) {
                mRewardDialog!!.dismiss()
            }
            if (amount == 12345) {
                mRewardDialog!!.showError()
            } else {
                mRewardDialog!!.showDouble()
                mRewardDialog!!.setRewardAmount(amount)
            }
        } else {
            mRewardDialog = TurntableRewardDialog(ActivityUtils.getTopActivity(),
                    object : TurntableRewardDialog.OnBtnClickListener {
                        override fun continueLottery() {
                            if (mRewardDialog != null) {
                                mRewardDialog!!.dismiss()
                            }
                        }

                        override fun doubleReward() {
                            // Requests ad status 17, which comes back through getStatusSuccess or
                            // getStatusFailed, the same path as the first video.
                            mAdPresenter.getAdStatusData(17)
                        }
                    })
            if (amount == 12345) {
                mRewardDialog?.showError()
            } else {
                mRewardDialog?.showDouble()
                mRewardDialog?.setRewardAmount(amount)
            }
        }
    }

    /**+
     * 结果上报失败
     */
    override fun resultAdDataFailed(msg: String) {}

    private fun showPacketVideo() {
        RewardVideoAdManager.loadPacketRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
            override fun onComplete(rewardVerify: Boolean) {
                // Only a verified completion unlocks stage 1; an unverified completion or a close
                // leaves the button in the ad flow.
                if (rewardVerify) {
                    isVideo = true
                    showProgress()
                    mPresenter.receiveGold(1)
                }

            }

            override fun onClose() {
            }

        })
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the web page that the receive button opened (its ticks run): refreshList pays if it was read long enough.
        if (timeCount > 0) EventBus.getDefault().post(TimeEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler stops the tick chain so no callbacks run after destruction, and the
        // event then tells its subscribers about the home interaction ad.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().post(HomeInteractionAdEvent(false))
    }
}
