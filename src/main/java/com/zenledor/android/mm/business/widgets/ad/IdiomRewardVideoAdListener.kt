/*
 * Turns an ad-load result into one onComplete(Boolean) call on the play listener for the idiom
 * flow. On error it shows the message as a toast and reports false. On success with a tt ad, it
 * installs an interaction listener and an IdiomDownloadListener, then shows the video on the given
 * activity. The reward flag set by onRewardVerify is reported when the ad closes. A gdt ad, or an
 * entity with neither ad, is reported as true at once, and clicks are sent to the presenter in
 * BusinessConstants under uploadResultBean's id.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity
import kotlin.concurrent.thread

internal class IdiomRewardVideoAdListener(private val listener: RewardVideoAdManager.OnRewardVideoPlayListener,
                                          private val activity: Activity) : OnRewardVideoAdLoadListener {
    /**
     * Last rewardVerify value from the tt SDK. It stays false if onRewardVerify never fires, so
     * closing before a verified reward reports false.
     */
    private var mRewardVerify = false

    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    override fun success(ad: RewardVideoEntity) {
        if (ad.ttRewardVideoAd != null) {
            // Set before showRewardVideoAd below, so the show, reward and close callbacks of this
            // showing reach this listener.
            ad.ttRewardVideoAd!!.setRewardAdInteractionListener(object :
                TTRewardVideoAd.RewardAdInteractionListener {

                override fun onAdShow() {
                    LogUtil.i("RewardVideoAdManager", "onAdShow")
                    // Reports the impression with type code 1 and a timestamp in whole seconds,
                    // e.g. 123456 ms becomes 123. Nothing is sent when mAdPresenter is null.
                    BusinessConstants.mAdPresenter?.uploadAdData(
                        ad.adConfig.adid.toLong(),
                        1,
                        ad.adConfig.location,
                        System.currentTimeMillis() / 1000
                    )
                }

                override fun onAdVideoBarClick() {
                    // Only reported when an earlier upload result exists, because its id keys the
                    // click record.
                    if (BusinessConstants.uploadResultBean != null) {
                        BusinessConstants.mAdPresenter?.resultAdData(
                            BusinessConstants.uploadResultBean!!.id,
                            System.currentTimeMillis() / 1000,
                            false,
                            false,
                            0
                        )
                    }
                    LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i("RewardVideoAdManager", "onAdClose")
                    // The single result for a tt ad: true only if a verified reward arrived before
                    // the close.
                    listener.onComplete(mRewardVerify)
                    // Detaching both listeners stops further callbacks into this instance and the
                    // download listener after close.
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
                    mRewardVerify = rewardVerify
                }

                override fun onSkippedVideo() {
                    LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
                }
            })
            ad.ttRewardVideoAd!!.setDownloadListener(IdiomDownloadListener())
            ad.ttRewardVideoAd!!.showRewardVideoAd(activity)
        }
        // A gdt ad is not shown here, and the caller hears true right away.
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }
        // An entity with no ad of either kind also counts as success, so the caller still gets its
        // onComplete.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun onAdExpose(ad: RewardVideoEntity) {
        thread {
        }
    }

    override fun onAdClick(ad: RewardVideoEntity) {
        // Reports the click on a new thread. It returns early when no upload result exists and
        // skips the call when mAdPresenter is null.
        thread {
            val resultBean = BusinessConstants.uploadResultBean ?: return@thread
            BusinessConstants.mAdPresenter?.resultAdData(
                resultBean.id,
                System.currentTimeMillis() / 1000,
                false,
                false,
                0
            )
        }
    }
}
