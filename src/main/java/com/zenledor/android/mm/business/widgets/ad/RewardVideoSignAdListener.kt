/*
 * Handles the result of loading a reward video ad for the sign flow. On success with a
 * TTRewardVideoAd, it attaches an interaction listener and a download listener, then shows the ad
 * in the given activity. In every other success case it reports completion at once. The
 * interaction callbacks upload show and click data through the shared presenter in
 * BusinessConstants. They also store the reward verification flag in mRewardVerify, which
 * onAdClose passes to the caller's listener. A load error shows a toast and reports false.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity
import kotlin.concurrent.thread

/**
 * The same tag is used by all the reward video listeners, so their logs read as one stream.
 */
private const val TAG = "RewardVideoAdManager"

/**
 * 激励视频 广告加载监听器
 */
class RewardVideoSignAdListener(
        private val listener: RewardVideoAdManager.OnRewardVideoPlayListener,
        private val activity: Activity
) : OnRewardVideoAdLoadListener {

    override fun success(ad: RewardVideoEntity) {
        if (ad.ttRewardVideoAd != null) {
            ad.ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i(TAG, "onAdShow")
                    // Uploads type 1 with the time in whole seconds, for example 12345 ms becomes
                    // 12.
                    BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 1, ad.adConfig.location, System.currentTimeMillis() / 1000)
                }

                override fun onAdVideoBarClick() {
                    if (BusinessConstants.uploadResultBean != null) {
                        // Sent only when an earlier upload result exists, because its id ties this
                        // click to that record.
                        BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, System.currentTimeMillis() / 1000, false, false, 0)
                    }
                    LogUtil.i(TAG, "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i(TAG, "onAdClose")
                    // Reports the flag stored by onRewardVerify. If the ad closes before any
                    // verification callback, the flag is still its initial false.
                    listener.onComplete(mRewardVerify)
                    // Both listeners are cleared so the ad object no longer calls back into this
                    // instance after it closes.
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
                    // Stores the flag for onAdClose. A failed verification also sends an analytics
                    // event with the csj channel.
                    mRewardVerify = rewardVerify
                    // 奖励校验未通过
                    if (!mRewardVerify) {
                        // 友盟统计
                        MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "103004", mapOf("ad_channel" to "csj"))
                    }
                }

                override fun onSkippedVideo() {
                    LogUtil.i(TAG, "onSkippedVideo")
                }
            })
            // Install and download progress of a promoted app go to this separate listener.
            ad.ttRewardVideoAd?.setDownloadListener(RewardVideoSignDownloadListener())
            // 主动展示激励视频广告
            ad.ttRewardVideoAd?.showRewardVideoAd(activity)
        }

        // This method does not show a gdt ad; it reports success right away. If both ads are
        // present, the listener gets onComplete twice: once here and once when the TT ad closes.
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }

        // An entity with neither ad is also treated as success, so the caller's flow continues.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        // The caller is told the play failed after the message is shown.
        listener.onComplete(false)
    }

    override fun onAdExpose(ad: RewardVideoEntity) {
        // Uploads type 2 on a new thread, so the presenter call does not run on the thread that
        // delivers the callback.
        thread {
            BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000)
        }
    }

    override fun onAdClick(ad: RewardVideoEntity) {
        thread {
            if (BusinessConstants.uploadResultBean != null) {
                BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, System.currentTimeMillis() / 1000, false, false, 0)
            }
        }
    }

    /**
     * Starts false. It is written by onRewardVerify and read by onAdClose.
     */
    private var mRewardVerify = false

}
