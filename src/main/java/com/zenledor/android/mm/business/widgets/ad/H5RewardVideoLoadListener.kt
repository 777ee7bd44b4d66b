/*
 * Turns a loaded reward-video ad into a yes or no result for the OnRewardVideoPlayListener passed
 * in. A ttRewardVideoAd gets an interaction listener and an H5DownloadListener, is shown on the
 * given activity, and reports only when it closes. A gdt ad, or an entity with neither ad, reports
 * true at once, and a load error reports false. Show, click and completion events go to
 * MobclickAgent tagged with ad_channel csj or gdt.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

class H5RewardVideoLoadListener(private val activity: Activity, private val listener: RewardVideoAdManager.OnRewardVideoPlayListener) : OnRewardVideoAdLoadListener {

    /**
     * Starts false, is set by onVideoComplete or onRewardVerify, and is sent to onComplete on
     * close; nothing here resets it, so a reused instance keeps the last value.
     */
    private var rewardVerify = false

    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.apply {
            setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                    MobclickAgent.onEventObject(activity, "101402", mapOf("ad_channel" to "csj"))
                    MobclickAgent.onEventObject(activity, "101403", mapOf("ad_channel" to "csj"))
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                    MobclickAgent.onEventObject(activity, "101405", mapOf("ad_channel" to "csj"))
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    listener.onComplete(rewardVerify)
                    // Detaches both listeners once the result has been delivered.
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    // Reaching the end of playback grants the reward here, though a later
                    // onRewardVerify can overwrite it with false.
                    rewardVerify = true
                    LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                    MobclickAgent.onEventObject(activity, "101404", mapOf("ad_channel" to "csj"))
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                }

                override fun onRewardVerify(verified: Boolean, p1: Int, p2: String?, p3: Int, p4: String?) {
                    rewardVerify = verified
                }

                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }
            })
            setDownloadListener(H5DownloadListener())
            // The listeners are attached before this call so that callbacks from this showing
            // reach them.
            showRewardVideoAd(activity)
        }

        ad.gdtRewardVideoAd?.run {
            listener.onComplete(true)
        }

        // When both ads are set, onComplete fires once on the gdt path above and again when the tt
        // ad closes.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    override fun onAdExpose(ad: RewardVideoEntity) {
        MobclickAgent.onEventObject(activity, "101402", mapOf("ad_channel" to "gdt"))
        MobclickAgent.onEventObject(activity, "101403", mapOf("ad_channel" to "gdt"))
    }

    override fun onAdClick(ad: RewardVideoEntity) {
        MobclickAgent.onEventObject(activity, "101405", mapOf("ad_channel" to "gdt"))
    }
}
