/*
 * Plays a loaded reward video as EarlyRewardVideoLoadListener does, and also records analytics
 * events and ad reports. For a ttRewardVideoAd, the interaction listener stores the reward check
 * and sends events or uploads on show, bar click and video error. It reports the stored check to
 * the play listener when the ad closes, while GglDownloadListener reports download and install
 * results. A gdtRewardVideoAd, or an entity with neither ad, passes at once. Click and exposure
 * callbacks from the loader run their upload actions on new threads. The constructor takes the
 * activity first, the reverse of EarlyRewardVideoLoadListener.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity
import kotlin.concurrent.thread

/**
 * 激励视频广告加载监听，带统计与上报
 */
class GglRewardVideoLoadListener constructor(
    private val activity: Activity,
    private val listener: RewardVideoAdManager.OnRewardVideoPlayListener
) : OnRewardVideoAdLoadListener {

    /**
     * Last reward check from the SDK; it stays false until onRewardVerify runs, so closing before
     * it fires reports failure.
     */
    private var mRewardVerify: Boolean = false

    /**
     * 广告加载成功
     */
    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.let {
            it.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    mRewardVerify = rewardVerify
                }

                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }

                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                    // Two analytics events are sent on every show, both tagged ad_channel csj.
                    MobclickAgent.onEventObject(
                        activity, "101308",
                        mapOf(Pair("ad_channel", "csj"))
                    )
                    MobclickAgent.onEventObject(
                        activity, "101310",
                        mapOf(Pair("ad_channel", "csj"))
                    )
                    // Uploads the show with type 1 and the time in whole seconds, e.g. 12_345 ms
                    // gives 12; GglAdExposeAction uploads the same fields with 2.
                    BusinessConstants.mAdPresenter?.uploadAdData(
                        ad.adConfig.adid.toLong(), 1, ad.adConfig.location, System.currentTimeMillis() / 1000
                    )
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                    MobclickAgent.onEventObject(
                        activity, "101311",
                        mapOf(Pair("ad_channel", "csj"))
                    )
                    // Same report as GglAdClickAction, but sent on the thread that delivers this
                    // callback rather than on a new thread; it is skipped if no upload result or
                    // presenter is set.
                    BusinessConstants.uploadResultBean?.let {
                        BusinessConstants.mAdPresenter?.resultAdData(
                            it.id, System.currentTimeMillis() / 1000, false, false, 0
                        )
                    }
                }

                override fun onVideoComplete() {
                    LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    // For this ad type completion is reported only here, so a skip or a video
                    // error does not end the flow until the ad closes.
                    listener.onComplete(mRewardVerify)
                    // Listeners are dropped after reporting, so the closed ad no longer calls back
                    // into this object or its activity.
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                    MobclickAgent.onEventObject(
                        activity, "101309",
                        mapOf(Pair("ad_channel", "csj"))
                    )
                }

            })
            // Download finish and install results go through GglDownloadListener to the presenter;
            // listeners are set before the ad is shown.
            it.setDownloadListener(GglDownloadListener())
            it.showRewardVideoAd(activity)
        }
        // 腾讯视频广告直接回调完成
        ad.gdtRewardVideoAd?.let {
            listener.onComplete(true)
        }
        // An entity with no ad still releases the caller, with a passed result.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    /**
     * 广告点击
     */
    override fun onAdClick(ad: RewardVideoEntity) {
        // thread starts at once, so the click upload runs off the calling thread, with one new
        // thread for each click.
        thread(block = GglAdClickAction)
    }

    /**
     * 广告展示
     */
    override fun onAdExpose(ad: RewardVideoEntity) {
        // Each exposure creates a GglAdExposeAction bound to this ad and runs it on its own
        // thread.
        thread(block = GglAdExposeAction(ad))
    }

    /**
     * 广告加载错误
     */
    override fun error(msg: String) {
        // A load failure toasts the message and reports false, so the caller is released even when
        // nothing was shown.
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

}
