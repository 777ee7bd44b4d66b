/*
 * Loads rewarded video ads for sixteen placements, each identified by a location number, and falls
 * back through a weight-ordered list of configs when a load fails. Each public load method picks a
 * config from its placement's list and checks that its location matches. It then fills the
 * placement's retry queue on first use, resets the shared retry index and hands the config and the
 * top activity to loadAd. loadAd dispatches on brand; a failed CSJ load or an unhandled brand
 * points sCurrentRetryQueue at the queue for the config's location and calls retryOtherBrand,
 * which loads the next queued config until the index passes the queue's end and the caller gets an
 * error. The retry index and current queue are companion state shared by every placement and
 * instance, so starting any new load resets the index used by a retry already in progress.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity

import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

import java.util.LinkedList

/**
 * Implements the AdLoader load hooks for rewarded video; the class declares no instance
 * properties, and all retry state lives in the companion.
 */
class RewardVideoAdLoader : AdLoader() {

    /**
     * Each queue holds one placement's configs sorted by ascending weight. resetVideoRetryQueue
     * fills them lazily and retryQueueFor looks them up by location; they are public and last as
     * long as the class is loaded.
     */
    companion object {
        // 抽奖类视频广告队列
        val sLotteryVideoAdRetryQueue = LinkedList<AdConfig>()

        // 红包类视频广告队列
        val sPacketVideoAdRetryQueue = LinkedList<AdConfig>()

        // Ggl类视频广告队列
        val sGglVideoAdRetryQueue = LinkedList<AdConfig>()

        // 成语类视频广告队列
        val sIdiomVideoAdRetryQueue = LinkedList<AdConfig>()

        // 签到类视频广告队列
        val sSignVideoAdRetryQueue = LinkedList<AdConfig>()

        // 新人类视频广告队列
        val sNewerVideoAdRetryQueue = LinkedList<AdConfig>()

        // H5类视频广告队列
        val sH5VideoAdRetryQueue = LinkedList<AdConfig>()

        // 走路签到类视频广告队列
        val sWalkSignVideoAdRetryQueue = LinkedList<AdConfig>()

        // 走路类视频广告队列
        val sWalkVideoAdRetryQueue = LinkedList<AdConfig>()

        // 早起类视频广告队列
        val sEarlyVideoAdRetryQueue = LinkedList<AdConfig>()

        // 抢红包类视频广告队列
        val sSnatchPacketVideoAdRetryQueue = LinkedList<AdConfig>()

        // 现金红包类视频广告队列
        val sCashPacketVideoAdRetryQueue = LinkedList<AdConfig>()

        // 手机签到类视频广告队列
        val sPhoneSignVideoAdRetryQueue = LinkedList<AdConfig>()

        // 手机红包类视频广告队列
        val sPhonePacketVideoAdRetryQueue = LinkedList<AdConfig>()

        // 首页列表类视频广告队列
        val sHomeListVideoAdRetryQueue = LinkedList<AdConfig>()

        // 提现类视频广告队列
        val sWithdrawVideoAdRetryQueue = LinkedList<AdConfig>()

        /**
         * Position of the next config retryOtherBrand will load from sCurrentRetryQueue; every
         * public load method sets it back to 0, and each retry step adds one.
         */
        var sCurrentRetryIndex = 0

        // 当前重试所用的队列
        private var sCurrentRetryQueue: LinkedList<AdConfig> = sLotteryVideoAdRetryQueue
    }

    /**
     * Maps a location number to its placement's queue, using the same numbers the public load
     * methods check (6 for lottery, 29 for snatch packet and so on). An unknown location gets a
     * new empty list, so retryOtherBrand then ends at once with an error.
     */
    private fun retryQueueFor(location: Int): LinkedList<AdConfig> = when (location) {
        6 -> sLotteryVideoAdRetryQueue
        11 -> sPacketVideoAdRetryQueue
        13 -> sGglVideoAdRetryQueue
        17 -> sIdiomVideoAdRetryQueue
        19 -> sSignVideoAdRetryQueue
        20 -> sNewerVideoAdRetryQueue
        23 -> sH5VideoAdRetryQueue
        26 -> sWalkSignVideoAdRetryQueue
        27 -> sWalkVideoAdRetryQueue
        28 -> sEarlyVideoAdRetryQueue
        29 -> sSnatchPacketVideoAdRetryQueue
        30 -> sCashPacketVideoAdRetryQueue
        31 -> sPhoneSignVideoAdRetryQueue
        32 -> sPhonePacketVideoAdRetryQueue
        33 -> sHomeListVideoAdRetryQueue
        34 -> sWithdrawVideoAdRetryQueue
        else -> LinkedList()
    }

    /**
     * Load flow shared by all sixteen public methods, differing only in config list, expected
     * location and queue; this one uses location 29 and sSnatchPacketVideoAdRetryQueue.
     */
    override fun loadSnatchPacketRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        // Picks the config to try first from this placement's list; the selection rule lives in
        // AdConfig.
        val adConfig = AdConfig.getThisLoadAdConfig(sSnatchPacketRewardVideoAdConfigList)
        // A config from another placement ends the request with an empty error message and no
        // retry; passing this check also means a later retryQueueFor(adConfig.location) lands on
        // this placement's queue.
        if (adConfig.location != 29) {
            listener.error("")
            return
        }

        // The queue is filled before the first attempt so a failure has something to fall back to,
        // and the index reset makes the fallback start at the queue's head rather than where an
        // earlier placement's retries stopped.
        resetVideoRetryQueue(sSnatchPacketVideoAdRetryQueue, sSnatchPacketRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        // With no top activity the let block is skipped and the listener gets neither success nor
        // error.
        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 30 and sCashPacketVideoAdRetryQueue.
     */
    override fun loadCashPacketRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sCashPacketRewardVideoAdConfigList)
        if (adConfig.location != 30) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sCashPacketVideoAdRetryQueue, sCashPacketRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 6 and sLotteryVideoAdRetryQueue.
     */
    override fun loadLotteryRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sLotteryRewardVideoAdConfigList)
        if (adConfig.location != 6) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sLotteryVideoAdRetryQueue, sLotteryRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 11 and sPacketVideoAdRetryQueue.
     */
    override fun loadPacketRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sPacketRewardVideoAdConfigList)
        if (adConfig.location != 11) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sPacketVideoAdRetryQueue, sPacketRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 13 and sGglVideoAdRetryQueue.
     */
    override fun loadGglRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sGglRewardVideoAdConfigList)
        if (adConfig.location != 13) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sGglVideoAdRetryQueue, sGglRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 17 and sIdiomVideoAdRetryQueue.
     */
    override fun loadIdiomRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sIdiomRewardVideoAdConfigList)
        if (adConfig.location != 17) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sIdiomVideoAdRetryQueue, sIdiomRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 19 and sSignVideoAdRetryQueue; loadAd also reports each attempt for
     * this location to analytics.
     */
    override fun loadSignRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sSignRewardVideoAdConfigList)
        if (adConfig.location != 19) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sSignVideoAdRetryQueue, sSignRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 20 and sNewerVideoAdRetryQueue.
     */
    override fun loadNewerRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sNewerRewardVideoAdConfigList)
        if (adConfig.location != 20) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sNewerVideoAdRetryQueue, sNewerRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 23 and sH5VideoAdRetryQueue.
     */
    override fun loadH5RewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sH5RewardVideoAdConfigList)
        if (adConfig.location != 23) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sH5VideoAdRetryQueue, sH5RewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 26, reading sWalkSignUpRewardVideoAdConfigList and filling
     * sWalkSignVideoAdRetryQueue from it.
     */
    override fun loadWalkSignRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sWalkSignUpRewardVideoAdConfigList)
        if (adConfig.location != 26) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sWalkSignVideoAdRetryQueue, sWalkSignUpRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 27 and sWalkVideoAdRetryQueue.
     */
    override fun loadWalkRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sWalkRewardVideoAdConfigList)
        if (adConfig.location != 27) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sWalkVideoAdRetryQueue, sWalkRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 28 and sEarlyVideoAdRetryQueue.
     */
    override fun loadEarlyRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sEarlyRewardVideoAdConfigList)
        if (adConfig.location != 28) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sEarlyVideoAdRetryQueue, sEarlyRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 31 and sPhoneSignVideoAdRetryQueue.
     */
    override fun loadPhoneSignRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sPhoneSignRewardVideoAdConfigList)
        if (adConfig.location != 31) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sPhoneSignVideoAdRetryQueue, sPhoneSignRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 32 and sPhonePacketVideoAdRetryQueue.
     */
    override fun loadPhonePacketRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sPhonePacketRewardVideoAdConfigList)
        if (adConfig.location != 32) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sPhonePacketVideoAdRetryQueue, sPhonePacketRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 33 and sHomeListVideoAdRetryQueue.
     */
    override fun loadHomeListRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sHomeListRewardVideoAdConfigList)
        if (adConfig.location != 33) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sHomeListVideoAdRetryQueue, sHomeListRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Same flow for location 34 and sWithdrawVideoAdRetryQueue.
     */
    override fun loadWithdrawRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sWithdrawRewardVideoAdConfigList)
        if (adConfig.location != 34) {
            listener.error("")
            return
        }

        resetVideoRetryQueue(sWithdrawVideoAdRetryQueue, sWithdrawRewardVideoAdConfigList)
        sCurrentRetryIndex = 0

        val activity = ActivityUtils.getTopActivity()
        activity?.let {
            loadAd(adConfig, it, uid, listener)
        }
    }

    /**
     * Wraps the caller's listener so that a CSJ success reaches the caller with the config that
     * produced it, while a CSJ error is not passed on but turned into a retry.
     */
    private fun loadCsjRewardVideoAd(
        adConfig: AdConfig,
        activity: Activity,
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
        CsjAdManager.loadRewardVideoAd(
            adConfig.adid, activity, uid,
            object : OnRewardVideoAdLoadListener {
                // The caller receives the entity with adConfig set to the config that loaded it,
                // which may be a retry entry rather than the first pick.
                override fun success(ad: RewardVideoEntity) {
                    // 记录本次广告配置
                    ad.adConfig = adConfig

                    listener.success(ad)
                }

                override fun error(msg: String) {
                    // The queue is chosen from the failed config's location; on a first attempt
                    // this is the placement checked by the public method, e.g. 19 selects
                    // sSignVideoAdRetryQueue.
                    sCurrentRetryQueue = retryQueueFor(adConfig.location)
                    retryOtherBrand(activity, uid, listener)
                }

                // Click and expose events from this CSJ load are not forwarded to the caller's
                // listener.
                override fun onAdClick(ad: RewardVideoEntity) {

                }

                override fun onAdExpose(ad: RewardVideoEntity) {

                }
            })
    }

    /**
     * Each call consumes one queue entry: with three queued configs, successive failures load
     * entries 0, 1 and 2, and the fourth failure sees index 3 >= size 3 and reports the final
     * error. Retries recurse through loadAd, so a failing CSJ entry comes back here.
     */
    private fun retryOtherBrand(activity: Activity, uid: String, listener: OnRewardVideoAdLoadListener) {
        if (sCurrentRetryIndex >= sCurrentRetryQueue.size) {
            listener.error("retry complete, no ad available")
            return
        }

        val adConfig = sCurrentRetryQueue[sCurrentRetryIndex]

        // Advancing before the load means a failure reported during or after loadAd moves on to
        // the next entry instead of repeating this one.
        sCurrentRetryIndex++

        loadAd(adConfig, activity, uid, listener)
    }

    /**
     * Dispatches on brand: 1 uses CSJ with retry, 2 uses GDT, 5 is ignored, and any other value
     * moves on to the next queued config.
     */
    private fun loadAd(adConfig: AdConfig, activity: Activity, uid: String, listener: OnRewardVideoAdLoadListener) {
        // When the brand is 5 nothing is loaded and the listener is never called, so the caller
        // receives no result for that attempt.
        when (adConfig.brand) {
            1 -> {
                loadCsjRewardVideoAd(adConfig, activity, uid, listener)

                // Location 19 attempts are logged as analytics event 103001 with the channel name;
                // this runs once per attempt, retries included, right after the load starts and
                // regardless of its outcome.
                if (adConfig.location == 19) {
                    MobclickAgent.onEventObject(
                        ActivityUtils.getTopActivity(), "103001",
                        mapOf<String, String>("ad_channel" to "csj")
                    )
                }
            }

            2 -> {
                // GDT gets the caller's listener directly, so this class neither sets ad.adConfig
                // nor steps through the retry queue for a GDT result.
                GdtAdManager.loadVideoAd(adConfig, activity, listener)

                if (adConfig.location == 19) {
                    MobclickAgent.onEventObject(
                        ActivityUtils.getTopActivity(), "103001",
                        mapOf<String, String>("ad_channel" to "gdt")
                    )
                }
            }

            // 品牌5不在此加载，也不报错
            5 -> {

            }

            else -> {
                // Unknown brands move on to the next entry of the placement's retry queue.
                sCurrentRetryQueue = retryQueueFor(adConfig.location)
                // For a config whose location retryQueueFor does not know, the empty queue makes
                // this call report the final error straight away.
                retryOtherBrand(activity, uid, listener)
            }
        }
    }

    /**
     * Fills the queue only when it is empty, so the first call per placement snapshots
     * adConfigList and later calls keep that snapshot; this class never removes entries, since
     * retries read them by index.
     */
    private fun resetVideoRetryQueue(videoRetryQueue: LinkedList<AdConfig>, adConfigList: List<AdConfig>) {
        if (videoRetryQueue.isEmpty()) {
            videoRetryQueue.addAll(adConfigList)

            if (videoRetryQueue.size > 1) {
                // Stable ascending sort, so lower weights are tried first: weights 30, 10, 20
                // become 10, 20, 30, and equal weights keep list order. Lists of zero or one entry
                // skip the sort.
                videoRetryQueue.sortBy {
                    it.weight
                }
            }
        }
    }
}
