/*
 * Handles the outcome of loading a reward video for the sign-in flow and reports it through the
 * given OnRewardVideoPlayListener. A failed load shows a toast with the message and completes with
 * false. A successful TT ad gets an interaction listener and a PhoneSignDownloadListener and is
 * then shown on the activity. For that ad, completion waits until the ad is closed and passes
 * whatever onRewardVerify last stored. Show, exposure and click events are uploaded through the
 * shared BusinessConstants presenter and result bean.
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

/**
 * 广告回调处理
 */
class PhoneSignRewardVideoListener(private val listener: RewardVideoAdManager.OnRewardVideoPlayListener,
                                   private val activity: Activity) : OnRewardVideoAdLoadListener {
    /**
     * Starts false, so an ad closed before any onRewardVerify callback completes with false.
     */
    private var mRewardVerify: Boolean = false//激励视频是否给奖励
    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }

    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                // A show is uploaded with type 1, while onAdExpose uses 2. The time is in epoch
                // seconds, for example 1700000000123 ms / 1000 = 1700000000.
                LogUtil.i("RewardVideoAdManager", "onAdShow")
                //上传广告数据
                BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 1, ad.adConfig.location, System.currentTimeMillis() / 1000)
            }

            override fun onAdVideoBarClick() {
                LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                // The click result is keyed to the shared upload result bean's id, so nothing is
                // reported while no bean is set.
                if (BusinessConstants.uploadResultBean == null) return
                //上传广告数据
                BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, System.currentTimeMillis() / 1000, false, false, 0L)
            }

            override fun onAdClose() {
                LogUtil.i("RewardVideoAdManager", "onAdClose")
                // Completion fires on close rather than on video complete, so a skipped or failed
                // video still reports, using the stored verify flag.
                listener.onComplete(mRewardVerify)
                // Detaching both listeners after reporting drops the ad's references to these
                // callbacks, and through them to the activity and outer listener.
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
                //获取到这个参数为true，说明你可以给用户奖励了
                mRewardVerify = rewardVerify
            }

            override fun onSkippedVideo() {
                LogUtil.i("RewardVideoAdManager", "onSkippedVideo")
            }
        })
        ad.ttRewardVideoAd?.setDownloadListener(PhoneSignDownloadListener())
        ad.ttRewardVideoAd?.showRewardVideoAd(activity)

        // Nothing in this method shows a gdt ad, so the caller is told true at once.
        if (ad.gdtRewardVideoAd != null){
            listener.onComplete(true)
        }
        // An entity with neither ad still completes with true rather than false.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null){
            listener.onComplete(true)
        }
    }

    override fun onAdExpose(ad: RewardVideoEntity) {
        // Each exposure starts a new thread, so the upload stays off the calling thread.
        thread {
            //上传广告数据
            BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000)
        }
    }

    override fun onAdClick(ad: RewardVideoEntity) {
        thread {
            // Reading the bean once into a local makes the id come from the same object that
            // passed the null check.
            val resultBean = BusinessConstants.uploadResultBean ?: return@thread
            BusinessConstants.mAdPresenter?.resultAdData(resultBean.id, System.currentTimeMillis() / 1000, false, false, 0L)
        }
    }
}
