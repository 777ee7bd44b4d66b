/*
 * Handles the result of loading a reward video ad and turns it into a single
 * OnRewardVideoPlayListener.onComplete call per path. For a tt ad it registers an interaction
 * listener, attaches a WalkSignRewardVideoDownloadListener and shows the ad on the activity. The
 * flag captured in onRewardVerify waits in mRewardVerify until the ad closes and is then reported.
 * A gdt ad or an empty entity completes with true at once, and error completes with false.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

class WalkSignRewardVideoLoadListener(
        private val listener: RewardVideoAdManager.OnRewardVideoPlayListener,
        private val activity: Activity) : OnRewardVideoAdLoadListener {

    /**
     * Holds the last onRewardVerify value for use in onAdClose. If closing comes first, false is
     * reported.
     */
    private var mRewardVerify: Boolean = false

    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.apply {
            setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                // The extra reward arguments are not used; only rewardVerify is stored.
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    i: Int,
                    s: String?,
                    i1: Int,
                    s1: String?
                ) {
                    mRewardVerify = rewardVerify
                }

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

                // After reporting the stored flag, both listeners are set to null so the ad holds
                // no reference back to this object or the activity.
                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    listener.onComplete(mRewardVerify)
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                }
            })

            // The download listener and the interaction listener must be set before the show call
            // so the callbacks from this showing reach them.
            setDownloadListener(WalkSignRewardVideoDownloadListener())

            // Shows the ad on the activity passed into the constructor.
            showRewardVideoAd(activity)
        }

        // 如果广点通有广告 直接播放广告完成
        ad.gdtRewardVideoAd?.let { _ ->
            listener.onComplete(true)
        }

        // 如果广点通和穿山甲没有返回广告 直接播放广告完成
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            // The caller receives the same true here as after a rewarded play, so it cannot tell
            // the two apart.
            listener.onComplete(true)
        }
    }

    /**
     * Shows the error text as a toast and then reports false.
     */
    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    /**
     * Exposure and click callbacks are left empty.
     */
    override fun onAdExpose(ad: RewardVideoEntity) {

    }

    override fun onAdClick(ad: RewardVideoEntity) {

    }

}
