/*
 * Turns the result of a cash-packet reward video load into one completion callback for the caller.
 * When the loaded entity carries a ttRewardVideoAd, it attaches an interaction listener and a
 * download listener and then shows the ad on the given activity. In that case completion waits
 * until the ad closes and carries whether the reward was verified. A gdtRewardVideoAd, or an
 * entity with neither ad, is reported at once as verified, and a load error shows its message and
 * reports failure. The only state is mRewardVerify, which onRewardVerify writes and onAdClose
 * reads.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

internal class CashPacketRewardVideoLoadListener(private val activity: Activity, private val listener: RewardVideoAdManager.OnRewardVideoPlayListener) : OnRewardVideoAdLoadListener {
    /**
     * Starts false, so closing the ad before any onRewardVerify callback reports rewardVerify =
     * false. A new instance is made for each load, so this flag is never carried from one load to
     * the next.
     */
    private var mRewardVerify = false

    override fun success(ad: RewardVideoEntity) {
        if (ad.ttRewardVideoAd != null) {
            // Both listeners are attached before showRewardVideoAd is called, so callbacks raised
            // by showing the ad reach this object.
            ad.ttRewardVideoAd!!.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                    // Records an analytics event on each show, tagged with ad_channel "csj".
                    MobclickAgent.onEventObject(activity, "102503", mapOf(
                        "ad_channel" to "csj"
                    ))
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    // Completion is reported only here, not in onVideoComplete or onSkippedVideo.
                    // A skipped video therefore reports whatever verification value arrived before
                    // the close.
                    listener.onComplete(rewardVerify = mRewardVerify)
                    // Detaching both listeners after close drops the ad's references to these
                    // callbacks and to the captured activity and listener.
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                }

                override fun onVideoError() {
                    LogUtil.i("RewardVideoAdManager", "onVideoError")
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    // The last value received wins. For example, a true verify followed by a close
                    // leads to onComplete(true).
                    mRewardVerify = rewardVerify
                }

                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }
            })
            // Only pause and failure notify the user with a toast; every other download state is
            // log-only.
            ad.ttRewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                    ToastUtil.showToast("下载暂停...")
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
                    ToastUtil.showToast("下载失败...")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                    LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                    LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
                }

                override fun onIdle() {
                    LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
                }
            })
            ad.ttRewardVideoAd!!.showRewardVideoAd(activity)
        }
        // Nothing is shown for this ad here; completion is reported right away as verified.
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }
        // An entity with no ad object at all is also treated as a verified completion.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun onAdExpose(ad: RewardVideoEntity) {}

    override fun onAdClick(ad: RewardVideoEntity) {}

    /**
     * A failed load shows the message to the user and reports completion with rewardVerify false.
     */
    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }
}
