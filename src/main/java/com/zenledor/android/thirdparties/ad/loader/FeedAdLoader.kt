/*
 * Loads feed ads for seven app slots and falls back across ad networks when a load fails. Each
 * public load method picks a config for its slot, checks that its location code matches the slot,
 * refills the slot's retry queue from the slot's config list, and hands the config to loadAd with
 * the current top activity. loadAd sends the request to the Csj, Gdt or Ks loader by brand code.
 * Any failure callback goes to retryOtherBrand, which takes the next config from the same queue
 * and calls loadAd again until an ad arrives or the queue is empty. The queue must be reset before
 * loadAd runs, because the fallback chain only reads from it.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import java.util.LinkedList

/**
 * 信息流广告
 * 除了开屏,其它广告信息流加载
 */
class FeedAdLoader : AdLoader() {

    /**
     * The queues live in the companion object, so every FeedAdLoader instance shares them; a new
     * load for a slot clears and refills the queue that an earlier, still running load of the same
     * slot is polling.
     */
    companion object {
        //资讯列表-信息流广告-重试队列
        val sNewsFeedAdRetryQueue = LinkedList<AdConfig>()

        //幸运抽奖底部信息流广告-重试队列
        val sLotteryBottomFeedAdRetryQueue = LinkedList<AdConfig>()

        //幸运抽奖激励页信息流广告-重试队列
        val sLotteryRewardFeedAdRetryQueue = LinkedList<AdConfig>()

        //刮刮乐激励页信息流广告-重试队列
        val sGglRewardFeedAdRetryQueue = LinkedList<AdConfig>()

        //成语激励页信息流广告-重试队列
        val sIdiomRewardFeedAdRetryQueue = LinkedList<AdConfig>()

        //新闻详情页信息流广告-重试队列
        val sNewsDetailFeedAdRetryQueue = LinkedList<AdConfig>()

        //新闻详情页底部信息流广告-重试队列
        val sNewsDetailBottomFeedAdRetryQueue = LinkedList<AdConfig>()
    }

    /**
     * 加载-资讯信息流广告
     */
    override fun loadNewsFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        // The first attempt uses this picked config, while the queue below is refilled with every
        // entry of the list. With three configs, a failing chain can therefore make up to four
        // load attempts: the pick plus each queued entry.
        val adConfig = AdConfig.getThisLoadAdConfig(sNewsFeedAdConfigList)
        // Each slot accepts only its own location code (2 here, then 106, 126, 12, 18, 16 and 15
        // below). A mismatch reports "location error" and returns before the queue is reset or any
        // request is made.
        if (adConfig.location != 2) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetNewsRetryQueue()
        // When no activity is on top, loading is skipped and the listener gets no callback at all.
        ActivityUtils.getTopActivity()?.let {
            loadAd(
                sNewsFeedAdRetryQueue, adConfig, it, uid,
                listener = listener
            )
        }
    }

    /**
     * 加载-幸运抽奖底部信息流广告
     */
    override fun loadLotteryBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        // Same sequence as the news list slot: check the location, reset the queue, then load with
        // a count of 1.
        val adConfig = AdConfig.getThisLoadAdConfig(sLotteryBottomFeedAdConfigList)
        if (adConfig.location != 106) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetLotteryBottomRetryQueue()
        ActivityUtils.getTopActivity()?.let {
            loadAd(
                sLotteryBottomFeedAdRetryQueue, adConfig, it, uid, 1,
                listener
            )
        }
    }

    /**
     * 加载-幸运抽奖奖励页信息流广告
     */
    override fun loadLotteryRewardFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sLotteryRewardFeedAdConfigList)
        if (adConfig.location != 126) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetLotteryRewardRetryQueue()
        ActivityUtils.getTopActivity()?.let {
            loadAd(
                sLotteryRewardFeedAdRetryQueue, adConfig, it, uid, 1,
                listener
            )
        }
    }

    /**
     * 加载-刮刮乐奖励页信息流广告
     */
    override fun loadGglFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sGglFeedAdConfigList)
        if (adConfig.location != 12) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetGglRewardRetryQueue()
        ActivityUtils.getTopActivity()?.let {
            loadAd(sGglRewardFeedAdRetryQueue, adConfig, it, uid, 1, listener)
        }
    }

    /**
     * 加载-成语奖励页信息流广告
     */
    override fun loadIdiomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sIdiomFeedAdConfigList)
        if (adConfig.location != 18) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetIdiomRewardRetryQueue()
        ActivityUtils.getTopActivity()?.let {
            loadAd(sIdiomRewardFeedAdRetryQueue, adConfig, it, uid, 1, listener)
        }
    }

    /**
     * 加载-新闻详情页信息流广告
     */
    override fun loadNewsDetailFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sNewsDetailFeedAdConfigList)
        if (adConfig.location != 16) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetNewsDetailRetryQueue()
        ActivityUtils.getTopActivity()?.let {
            loadAd(
                sNewsDetailFeedAdRetryQueue, adConfig, it, uid,
                listener = listener
            )
        }
    }

    /**
     * 加载-新闻详情页底部信息流广告
     */
    override fun loadNewsDetailBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sNewsDetailBottomFeedAdConfigList)
        if (adConfig.location != 15) {
            listener.error("location error")
            return
        }
        //每次加载,都要恢复队列到初始状态
        resetNewsDetailBottomRetryQueue()
        ActivityUtils.getTopActivity()?.let {
            loadAd(
                sNewsDetailBottomFeedAdRetryQueue, adConfig, it, uid, 1,
                listener
            )
        }
    }

    /**
     * adCount defaults to 3, which the news list and news detail slots use. The other slots pass
     * 1. A brand outside 1, 2 and 12 moves on to the next queued config.
     */
    private fun loadAd(
        queue: LinkedList<AdConfig>, adConfig: AdConfig, activity: Activity,
        uid: String, adCount: Int = 3, listener: OnFeedAdLoadListener
    ) {
        //按广告品牌分发: 1 穿山甲, 2 优量汇, 12 快手
        when (adConfig.brand) {
            // Each brand loader receives the queue and the caller's listener, so that its failure
            // callback can continue the chain. The retries run through SDK callbacks rather than a
            // loop.
            1 -> loadCsjFeedAd(
                queue, adConfig.adid, activity, uid, adCount, listener
            )
            2 -> loadGdtFeedAd(
                queue, adConfig.adid, activity, uid, adCount, listener
            )
            12 -> loadKsFeedAd(
                queue, adConfig.adid, activity, uid, adCount, listener
            )
            else -> retryOtherBrand(queue, activity, uid, adCount, listener)
        }
    }

    //快手广告
    private fun loadKsFeedAd(
        queue: LinkedList<AdConfig>, adid: String,
        activity: Activity, uid: String,
        adCount: Int = 3,listener: OnFeedAdLoadListener
    ) {
        // toLong throws NumberFormatException for a non-numeric adid. This happens synchronously,
        // so no fallback to the next config takes place. The scene asks for a single ad through
        // adNum(1) whatever adCount is; adCount is only passed on to later fallbacks.
        val mCurrentScene = KsScene.Builder(adid.toLong())
            .adNum(1)
            .build()
        val adManager: KsLoadManager = KsAdSDK.getLoadManager()
        adManager.loadConfigFeedAd(mCurrentScene, object : KsLoadManager.FeedAdListener {
            override fun onError(code: Int, msg: String) {
                retryOtherBrand(queue, activity, uid, adCount, listener)
            }
            // A non-empty list yields a single FeedAdEntity built from its first element, with
            // only ksAdView set and the two other fields null. Any further elements are not used.
            override fun onFeedAdLoad(list: MutableList<KsFeedAd>?) {
                // A null or empty list moves on to the next queued config.
                if(list.isNullOrEmpty()){
                    retryOtherBrand(queue, activity, uid, adCount, listener)
                }else{
                    if (list.size > 0) {
                        val ksFeedAd = list.get(0)
                        listener.success(mutableListOf(FeedAdEntity(null,null,ksFeedAd)))
                    }
                }
            }
        })
    }

    //优量汇广告
    private fun loadGdtFeedAd(
        queue: LinkedList<AdConfig>, adid: String,
        activity: Activity, uid: String,
        adCount: Int = 3, listener: OnFeedAdLoadListener
    ) {
        // The success list from GdtAdManager reaches the caller unchanged. The error message is
        // dropped, and the next queued config is tried instead.
        GdtAdManager.loadNativeExpress(activity, adid, adCount, object : OnFeedAdLoadListener {
            override fun success(feedAdEntities: MutableList<FeedAdEntity>) {
                listener.success(feedAdEntities)
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, adCount, listener)
            }
        })
    }

    //穿山甲广告
    private fun loadCsjFeedAd(
        queue: LinkedList<AdConfig>, adid: String,
        activity: Activity, uid: String,
        adCount: Int = 3, listener: OnFeedAdLoadListener
    ) {
        // Works the same way as the Gdt wrapper. The caller receives whatever list CsjAdManager
        // produces, and any error moves on to the next queued config.
        CsjAdManager.loadFeedAd(adid, activity, uid, adCount, object : OnFeedAdLoadListener {
            override fun success(feedAdEntities: MutableList<FeedAdEntity>) {
                listener.success(feedAdEntities)
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, adCount, listener)
            }
        })
    }


    /**
     * 加载失败后,重试另一个品牌的广告
     */
    private fun retryOtherBrand(
        queue: LinkedList<AdConfig>, activity: Activity,
        uid: String, adCount: Int, listener: OnFeedAdLoadListener
    ) {
        // Example: the queue holds brands [2, 12] and the first pick (brand 1) fails. Brand 2 is
        // polled and fails, then brand 12 is polled and fails. The queue is now empty, so the
        // caller gets "retry complete, no ad available". The individual network errors never reach
        // the caller.
        if (queue.isEmpty()) {
            listener.error("retry complete, no ad available")
            return
        }
        // poll removes the head, so each queued entry is tried at most once per reset. A null
        // entry ends the chain with the same error even if more entries follow it.
        val adConfig = queue.poll()
        if (null != adConfig) {
            loadAd(queue, adConfig, activity, uid, adCount, listener)
        } else {
            listener.error("retry complete, no ad available")
        }
    }

    /**
     * 资讯列表-信息流广告-队列
     * 重新初始化处理
     */
    private fun resetNewsRetryQueue() {
        // Clearing before addAll makes the queue exactly mirror the current config list, with no
        // leftovers from an earlier chain. The sort runs in place and is skipped when there are 0
        // or 1 entries, because there is nothing to order.
        sNewsFeedAdRetryQueue.clear()
        sNewsFeedAdRetryQueue.addAll(sNewsFeedAdConfigList)
        if (sNewsFeedAdRetryQueue.size > 1) {
            sNewsFeedAdRetryQueue.sortWith(NewsFeedAdRetryQueueComparator())
        }
    }

    /**
     * 幸运抽奖底部信息流广告
     * 重新初始化处理
     */
    private fun resetLotteryBottomRetryQueue() {
        // Rebuilds the lottery bottom queue the same way, ordered by its own comparator.
        sLotteryBottomFeedAdRetryQueue.clear()
        sLotteryBottomFeedAdRetryQueue.addAll(sLotteryBottomFeedAdConfigList)
        if (sLotteryBottomFeedAdRetryQueue.size > 1) {
            sLotteryBottomFeedAdRetryQueue.sortWith(LotteryBottomFeedAdRetryQueueComparator())
        }
    }

    /**
     * 幸运抽奖奖励页信息流广告
     * 重新初始化处理
     */
    private fun resetLotteryRewardRetryQueue() {
        // Rebuilds the lottery reward queue the same way.
        sLotteryRewardFeedAdRetryQueue.clear()
        sLotteryRewardFeedAdRetryQueue.addAll(sLotteryRewardFeedAdConfigList)
        if (sLotteryRewardFeedAdRetryQueue.size > 1) {
            sLotteryRewardFeedAdRetryQueue.sortWith(LotteryRewardFeedAdRetryQueueComparator())
        }
    }

    /**
     * 刮刮乐奖励页信息流广告
     * 重新初始化处理
     */
    private fun resetGglRewardRetryQueue() {
        // This queue is filled from sGglFeedAdConfigList, the same list that loadGglFeedAd picks
        // its first config from.
        sGglRewardFeedAdRetryQueue.clear()
        sGglRewardFeedAdRetryQueue.addAll(sGglFeedAdConfigList)
        if (sGglRewardFeedAdRetryQueue.size > 1) {
            sGglRewardFeedAdRetryQueue.sortWith(GglRewardFeedAdRetryQueueComparator())
        }
    }

    /**
     * 成语奖励页信息流广告
     * 重新初始化处理
     */
    private fun resetIdiomRewardRetryQueue() {
        // This queue is filled from sIdiomFeedAdConfigList, matching the list used for the first
        // pick in loadIdiomFeedAd.
        sIdiomRewardFeedAdRetryQueue.clear()
        sIdiomRewardFeedAdRetryQueue.addAll(sIdiomFeedAdConfigList)
        if (sIdiomRewardFeedAdRetryQueue.size > 1) {
            sIdiomRewardFeedAdRetryQueue.sortWith(IdiomRewardFeedAdRetryQueueComparator())
        }
    }

    /**
     * 新闻详情页信息流广告
     * 重新初始化处理
     */
    private fun resetNewsDetailRetryQueue() {
        // Rebuilds the news detail queue, which is used with the default count of 3.
        sNewsDetailFeedAdRetryQueue.clear()
        sNewsDetailFeedAdRetryQueue.addAll(sNewsDetailFeedAdConfigList)
        if (sNewsDetailFeedAdRetryQueue.size > 1) {
            sNewsDetailFeedAdRetryQueue.sortWith(NewsDetailFeedAdRetryQueueComparator())
        }
    }

    /**
     * 新闻详情页底部信息流广告
     * 重新初始化处理
     */
    private fun resetNewsDetailBottomRetryQueue() {
        // Rebuilds the news detail bottom queue, whose loads request a count of 1 even though it
        // shares the detail page with the slot above.
        sNewsDetailBottomFeedAdRetryQueue.clear()
        sNewsDetailBottomFeedAdRetryQueue.addAll(sNewsDetailBottomFeedAdConfigList)
        if (sNewsDetailBottomFeedAdRetryQueue.size > 1) {
            sNewsDetailBottomFeedAdRetryQueue.sortWith(NewsDetailBottomFeedAdRetryQueueComparator())
        }
    }
}
