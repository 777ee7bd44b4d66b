/*
 * Plays a loaded reward video and reports the result to an OnRewardVideoPlayListener. Load errors
 * show a toast and complete with false. On success, a TT ad gets inline interaction and download
 * listeners before being shown. Its completion is deferred to onAdClose and carries the flag last
 * set by onRewardVerify. Ad events go to Umeng analytics tagged with channel "csj" and to the
 * shared BusinessConstants presenter. Download progress is logged, paused or failed downloads show
 * a toast, and finished downloads and installs are reported when a result bean exists.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

import kotlin.concurrent.thread

class RewardVideoListener(private val activity: Activity, private val listener: RewardVideoAdManager.OnRewardVideoPlayListener) : OnRewardVideoAdLoadListener {
    /**
     * False until onRewardVerify sets it, so closing before verification completes with false.
     */
    private var mRewardVerify: Boolean = false //激励视频是否给奖励

    override fun onAdExpose(ad: RewardVideoEntity) {
        // The exposure upload (type 2, epoch seconds) runs on a new thread per call, off the
        // calling thread.
        thread {
            //上传广告数据
            BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000)
        }
    }

    override fun onAdClick(ad: RewardVideoEntity) {
        thread {
            // The bean is read once into a local, so the id comes from the object that passed the
            // null check; if no bean is set, the thread ends without reporting.
            val uploadResultBean = BusinessConstants.uploadResultBean ?: return@thread
            BusinessConstants.mAdPresenter?.resultAdData(uploadResultBean.id, System.currentTimeMillis() / 1000, false, false, 0L)
        }
    }

    override fun success(ad: RewardVideoEntity) {
        //穿山甲激励视频广告
        ad.ttRewardVideoAd?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                LogUtil.i("RewardVideoAdManager", "onAdShow")
                // Show, bar click and video complete each send their own Umeng event id, all
                // tagged ad_channel "csj".
                MobclickAgent.onEventObject(activity, "101005", mapOf("ad_channel" to "csj"))
                BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 1, ad.adConfig.location, System.currentTimeMillis() / 1000)
            }

            override fun onAdVideoBarClick() {
                LogUtil.i("RewardVideoAdManager", "onAdVideoBarClick")
                MobclickAgent.onEventObject(activity, "101007", mapOf("ad_channel" to "csj"))
                // Bar clicks are reported only when a shared result bean exists, with the current
                // epoch-second time and both flags false.
                if (BusinessConstants.uploadResultBean == null) return
                BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, System.currentTimeMillis() / 1000, false, false, 0L)
            }

            override fun onAdClose() {
                LogUtil.i("RewardVideoAdManager", "onAdClose")
                // The caller learns the outcome only on close, so a skipped or failed video still
                // completes, with the stored verify flag.
                listener.onComplete(mRewardVerify)
                // Clearing both listeners after reporting releases the ad's hold on these
                // callbacks and the activity they capture.
                ad.ttRewardVideoAd?.setDownloadListener(null)
                ad.ttRewardVideoAd?.setRewardAdInteractionListener(null)
            }

            override fun onVideoComplete() {
                LogUtil.i("RewardVideoAdManager", "onVideoComplete")
                MobclickAgent.onEventObject(activity, "101006", mapOf("ad_channel" to "csj"))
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

        // Progress and idle callbacks only log. Paused and failed also show a toast but report
        // nothing to the presenter.
        ad.ttRewardVideoAd?.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
                LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
            }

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
                // A finished download is reported with time 0 and flags true, false, and only when
                // a result bean is set.
                if (BusinessConstants.uploadResultBean != null) {
                    //上传广告下载完成数据
                    BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, 0L, true, false, 0L)
                }
                LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
            }

            override fun onInstalled(fileName: String?, appName: String?) {
                // An install is reported with time 0, flags true, true and
                // BusinessConstants.useBetween as the last value.
                if (BusinessConstants.uploadResultBean != null) {
                    //上传SDK App安装完成数据
                    BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, 0L, true, true, BusinessConstants.useBetween)
                }
                LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
            }
        })

        // The ad is shown only after both listeners are attached, so callbacks from the start of
        // playback reach them.
        ad.ttRewardVideoAd?.showRewardVideoAd(activity)

        // No gdt ad is displayed here, so the caller is told true immediately.
        if (ad.gdtRewardVideoAd != null) {
            listener.onComplete(true)
        }

        // An entity holding neither ad also completes with true.
        if (ad.gdtRewardVideoAd == null && ad.ttRewardVideoAd == null) {
            listener.onComplete(true)
        }
    }

    /**
     * Any load failure completes with false after showing the message.
     */
    override fun error(msg: String) {
        ToastUtil.showToast(msg)
        listener.onComplete(false)
    }
}
