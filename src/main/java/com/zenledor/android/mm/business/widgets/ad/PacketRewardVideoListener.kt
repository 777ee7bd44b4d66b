/*
 * Plays a loaded reward video and turns its outcome into a call to the play listener's onComplete.
 * For a ttRewardVideoAd, success attaches an interaction listener and a download listener, then
 * shows the ad. The reward flag stored in onRewardVerify is read only in onAdClose, so the result
 * depends on that callback order. Any other entity completes at once. Show and bar-click events
 * also go to analytics and to the shared presenter in BusinessConstants, and exposure work runs on
 * a new thread.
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

class PacketRewardVideoListener(private val activity: Activity, private val listener: RewardVideoAdManager.OnRewardVideoPlayListener) : OnRewardVideoAdLoadListener {

    private val tag = "RewardVideoAdManager"

    /**
     * Starts false, so a close with no earlier onRewardVerify reports the video as not watched. It
     * is never reset, so its value carries over if success runs again on this instance.
     */
    private var mRewardVerify = false

    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.apply {
            setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i(tag, "onAdShow")
                    MobclickAgent.onEventObject(activity, "101203", mapOf(Pair("ad_channel", "csj")))
                    // Time is sent in whole seconds, for example 12_345_678 ms becomes 12_345.
                    // Nothing is sent while the presenter is null.
                    BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 1, ad.adConfig.location, System.currentTimeMillis() / 1000)
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i(tag, "onAdVideoBarClick")
                    BusinessConstants.uploadResultBean?.let {
                        // The click result is keyed by the current upload result's id and is
                        // skipped when that bean is null.
                        BusinessConstants.mAdPresenter?.resultAdData(it.id, System.currentTimeMillis() / 1000, false, false, 0L)
                    }
                }

                override fun onAdClose() {
                    LogUtil.i(tag, "onAdClose")
                    MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "101205", mapOf(Pair("ad_channel", "csj")))
                    // Delivers the stored reward flag first, then detaches both listeners, since
                    // they hold this object and, through it, the activity.
                    listener.onComplete(mRewardVerify)
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    LogUtil.i(tag, "onVideoComplete")
                }

                override fun onVideoError() {
                    LogUtil.i(tag, "onVideoError")
                    MobclickAgent.onEventObject(activity, "101204", mapOf(Pair("ad_channel", "csj")))
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    mRewardVerify = rewardVerify
                }

                override fun onSkippedVideo() {
                    LogUtil.i(tag, "onSkippedVideo")
                }
            })
            setDownloadListener(PacketTtAppDownloadListener())

            showRewardVideoAd(activity)
        }
        //如果该广告是广点通的直接播放完成,因为没办法监听回调
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }
        //如果广点通和穿山甲广告都为空回调观看完成
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    override fun onAdExpose(ad: RewardVideoEntity) {
        // thread starts the work at once, so the exposure report runs off the callback's thread.
        thread { PacketRewardVideoOnAdExpose(ad).invoke() }
    }

    override fun onAdClick(ad: RewardVideoEntity) {
        thread {
            PacketRewardVideoOnAdClick()
        }
    }

    override fun error(msg: String) {
        // A failed load shows the message and counts as not watched.
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }
}
