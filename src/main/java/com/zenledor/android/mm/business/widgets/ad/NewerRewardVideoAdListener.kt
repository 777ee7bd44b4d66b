/*
 * Turns an ad-load result into one onComplete(Boolean) call for the newer flow. Errors show a
 * toast and report false. A tt ad gets an interaction listener and a NewerTtAppDownloadListener,
 * is shown on the activity, and reports the onRewardVerify value when it closes. A gdt ad, or no
 * ad at all, reports true immediately. In this listener, video-bar clicks are only logged, and the
 * entity-level expose and click hooks do nothing.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

internal class NewerRewardVideoAdListener(private val listener: RewardVideoAdManager.OnRewardVideoPlayListener,
                                          private val activity: Activity) : OnRewardVideoAdLoadListener {
    /**
     * Reward result from the tt SDK, false until onRewardVerify sets it. This is the value
     * onAdClose passes on.
     */
    private var mRewardVerify = false

    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    override fun success(ad: RewardVideoEntity) {
        if (ad.ttRewardVideoAd != null) {
            ad.ttRewardVideoAd!!.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                    // Reports the impression with type code 1 and the current time in whole
                    // seconds. This is skipped when mAdPresenter is null.
                    BusinessConstants.mAdPresenter?.uploadAdData(
                        ad.adConfig.adid.toLong(),
                        1,
                        ad.adConfig.location,
                        System.currentTimeMillis() / 1000
                    )
                }

                // Only logged, so no click data is sent from this listener.
                override fun onAdVideoBarClick() {
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    // True only if a verified reward arrived before close, and false otherwise.
                    listener.onComplete(mRewardVerify)
                    // Clearing both listeners ends callbacks to this instance once the ad has
                    // closed.
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                }

                /**
                 * 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                 */
                override fun onRewardVerify(
                    rewardVerify: Boolean,
                    rewardAmount: Int,
                    rewardName: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    mRewardVerify = rewardVerify;
                }

                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }
            })
            // Set after the interaction listener and before the show call, so downloads started
            // from the video are tracked.
            ad.ttRewardVideoAd!!.setDownloadListener(NewerTtAppDownloadListener())
            ad.ttRewardVideoAd!!.showRewardVideoAd(activity)
        }
        // A gdt ad is reported as success at once, without being shown here.
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }
        // With neither ad present the caller still receives true, so its flow continues.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun onAdExpose(ad: RewardVideoEntity) {
    }

    override fun onAdClick(ad: RewardVideoEntity) {
    }
}
