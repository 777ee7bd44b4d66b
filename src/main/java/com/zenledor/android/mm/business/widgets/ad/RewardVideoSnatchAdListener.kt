/*
 * Handles the result of loading a reward video ad for the snatch flow. On success with a
 * TTRewardVideoAd, it attaches listeners and shows the ad in the given activity. Each show is
 * recorded as an analytics event, and closing the ad calls onClose on the caller's listener. A gdt
 * ad, or an entity with no ad, reports success at once. A load error shows a toast and reports
 * false. Expose and click callbacks on the entity do nothing here.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

private const val TAG = "RewardVideoAdManager"

/**
 * 激励视频 广告加载监听器
 */
class RewardVideoSnatchAdListener(
        private val activity: Activity,
        private val listener: RewardVideoAdManager.OnRewardVideoPlayListener
) : OnRewardVideoAdLoadListener {

    override fun success(ad: RewardVideoEntity) {
        if (ad.ttRewardVideoAd != null) {
            ad.ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i(TAG, "onAdShow")
                    // Sends one analytics event per show, using the activity passed in rather than
                    // the top activity.
                    MobclickAgent.onEventObject(activity, "102403", mapOf("ad_channel" to "csj"))
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i(TAG, "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i(TAG, "onAdClose")
                    // Only onClose is called. The verification flag is not passed to the caller.
                    listener.onClose()
                    // Both listeners are cleared so the ad stops calling back into this instance
                    // after close.
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    LogUtil.i(TAG, "onVideoComplete")
                }

                override fun onVideoError() {
                    LogUtil.i(TAG, "onVideoError")
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    mRewardVerify = rewardVerify
                }

                override fun onSkippedVideo() {
                    LogUtil.i(TAG, "onSkippedVideo")
                }
            })
            ad.ttRewardVideoAd?.setDownloadListener(RewardVideoSnatchDownloadListener())
            // 主动展示激励视频广告
            ad.ttRewardVideoAd?.showRewardVideoAd(activity)
        }

        // A gdt ad is not shown by this method. Success is reported right away.
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }

        // An entity with neither ad still counts as success.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    /**
     * For this flow, no expose data is uploaded.
     */
    override fun onAdExpose(ad: RewardVideoEntity) {
    }

    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        // The caller is told the play failed after the message is shown.
        listener.onComplete(false)
    }

    /**
     * For this flow, no click data is uploaded.
     */
    override fun onAdClick(ad: RewardVideoEntity) {
    }

    private var mRewardVerify = false

}
