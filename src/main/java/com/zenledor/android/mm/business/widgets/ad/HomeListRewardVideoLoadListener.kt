/*
 * Plays a loaded reward video for the home list and reports to the given OnRewardVideoPlayListener
 * whether it was rewarded. A ttRewardVideoAd gets an interaction listener and a
 * HomeListDownloadListener, is shown, and calls onComplete with the verify flag when it closes. A
 * gdt ad, or an entity with neither ad, reports true at once, and a load error shows a toast and
 * reports false.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

class HomeListRewardVideoLoadListener(private val listener: RewardVideoAdManager.OnRewardVideoPlayListener, private val activity: Activity) : OnRewardVideoAdLoadListener {
    /**
     * Only onRewardVerify sets this, so unlike the H5 listener, finishing the video alone does not
     * count as rewarded.
     */
    private var rewardVerify = false

    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.apply {
            setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                    // Analytics use whatever activity ActivityUtils reports on top, not the
                    // activity field passed in.
                    MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "103002",mapOf( "ad_channel" to "csj"))
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    listener.onComplete(rewardVerify)
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    // Detaches both listeners after the result is delivered.
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                    // This event's map is keyed csj with the value videoError, instead of using
                    // ad_channel.
                    MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "103003",mapOf("csj" to "videoError"))
                }

                override fun onRewardVerify(verified: Boolean, p1: Int, p2: String?, p3: Int, p4: String?) {
                    rewardVerify = verified
                }

                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }
            })
            setDownloadListener(HomeListDownloadListener())
            showRewardVideoAd(activity)
        }

        ad.gdtRewardVideoAd?.run {
            listener.onComplete(true)
        }

        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    /**
     * No analytics are sent for gdt exposure or clicks from this listener.
     */
    override fun onAdExpose(ad: RewardVideoEntity) {
    }

    override fun onAdClick(ad: RewardVideoEntity) {
    }
}
