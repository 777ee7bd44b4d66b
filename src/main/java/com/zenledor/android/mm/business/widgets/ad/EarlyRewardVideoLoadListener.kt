/*
 * Plays a loaded reward video and reports one pass or fail result to the play listener. When the
 * entity carries a ttRewardVideoAd, it attaches an interaction listener and a download listener
 * and then shows the ad in the activity. For that ad the result is reported only when the ad
 * closes. A gdtRewardVideoAd, or an entity with neither ad, is reported as passed at once. Load
 * errors toast the message and report failure. Unlike GglRewardVideoLoadListener, nothing here is
 * sent to analytics or to the ad presenter.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

/**
 * 激励视频广告加载监听
 */
class EarlyRewardVideoLoadListener constructor(
    private val listener: RewardVideoAdManager.OnRewardVideoPlayListener,
    private val activity: Activity
) : OnRewardVideoAdLoadListener {

    /**
     * Holds the last reward check from the SDK and is read in onAdClose; it starts false, so an ad
     * closed before any onRewardVerify call reports onComplete(false).
     */
    private var mRewardVerify: Boolean = false

    /**
     * 广告加载成功
     */
    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.let {
            it.setRewardAdInteractionListener(object: TTRewardVideoAd.RewardAdInteractionListener{
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    mRewardVerify = rewardVerify
                }

                // Skipping, showing, bar clicks, completion and video errors are only logged; none
                // of them ends the flow, which waits for onAdClose.
                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }

                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                }

                override fun onVideoComplete() {
                    LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    // Reports whatever the last reward check stored, e.g. onRewardVerify(true, …)
                    // followed by a close gives onComplete(true).
                    listener.onComplete(mRewardVerify)
                    // Both listeners are cleared after reporting, so the closed ad stops calling
                    // back into this object and the activity it holds.
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                }

            })
            // Listeners are attached before showRewardVideoAd, so callbacks from the moment the ad
            // is shown are received.
            it.setDownloadListener(EarlyRewardVideoDownloadListener())
            it.showRewardVideoAd(activity)
        }
        // 腾讯视频广告直接回调完成
        ad.gdtRewardVideoAd?.let {
            listener.onComplete(true)
        }
        // An entity with no ad of either kind still releases the caller, with a passed result.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    /**
     * 广告加载错误
     */
    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    /**
     * 广告点击
     */
    override fun onAdClick(ad: RewardVideoEntity) {
    }

    /**
     * 广告展示
     */
    override fun onAdExpose(ad: RewardVideoEntity) {
    }

}
