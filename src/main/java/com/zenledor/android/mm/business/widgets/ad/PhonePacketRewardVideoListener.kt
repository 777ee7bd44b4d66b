/*
 * Plays a loaded reward video and turns its outcome into one onComplete call on the play listener.
 * For a ttRewardVideoAd, it attaches an interaction listener and a PhonePacketDownloadListener
 * before showing the ad, and the result waits for onAdClose. Other entities complete at once.
 * Unlike PacketRewardVideoListener, nothing is sent to analytics or the presenter: the callbacks
 * only log, and the expose and click hooks do nothing.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

class PhonePacketRewardVideoListener(private val listener: RewardVideoAdManager.OnRewardVideoPlayListener, private val activity: Activity) : OnRewardVideoAdLoadListener {

    private val tag = "RewardVideoAdManager"

    /**
     * Set only by onRewardVerify and read at close, so it stays false if the reward was never
     * verified.
     */
    private var mRewardVerify = false

    override fun success(ad: RewardVideoEntity) {
        ad.ttRewardVideoAd?.apply {
            setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.i(tag, "onAdShow")
                }

                override fun onAdVideoBarClick() {
                    LogUtil.i(tag, "onAdVideoBarClick")
                }

                override fun onAdClose() {
                    LogUtil.i(tag, "onAdClose")
                    // Reports the last verified flag, then drops the listener references held by
                    // the ad so they no longer point at this object or the activity.
                    listener.onComplete(mRewardVerify)
                    ad.ttRewardVideoAd?.setDownloadListener(null)
                    ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
                }

                override fun onVideoComplete() {
                    LogUtil.i(tag, "onVideoComplete")
                }

                override fun onVideoError() {
                    LogUtil.i(tag, "onVideoError")
                }

                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                    mRewardVerify = rewardVerify
                }

                override fun onSkippedVideo() {
                    LogUtil.i(tag, "onSkippedVideo")
                }
            })
            setDownloadListener(PhonePacketDownloadListener())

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

    }

    override fun onAdClick(ad: RewardVideoEntity) {

    }

    override fun error(msg: String) {
        // A failed load is reported as not watched after the message is shown.
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }
}
