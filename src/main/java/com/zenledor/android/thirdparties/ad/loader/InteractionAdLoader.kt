/*
 * Loads interaction ads for five placements, each with its own retry queue of AdConfig entries
 * kept in the companion object. A public load method takes a config from the placement's list,
 * checks its location code, refills and sorts that placement's queue, then passes the top activity
 * to loadAd. loadAd routes by brand to the Csj or Gdt manager through a wrapping listener. Close
 * and success pass straight through, while any error makes retryOtherBrand poll the next queued
 * config. The caller's listener gets an error only when the location check fails or the queue runs
 * out.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import java.util.LinkedList

/**
 * 互动广告加载类
 */
class InteractionAdLoader : AdLoader() {

    /**
     * The queues are static and shared, one per placement. Each load call clears and refills its
     * placement's queue, so loads of one placement that run at the same time draw from the same
     * queue.
     */
    companion object {
        // 日签互动广告
        val sDailyInteractionAdRetryQueue = LinkedList<AdConfig>()

        // 福利互动广告
        val sLotteryInteractionAdRetryQueue = LinkedList<AdConfig>()

        // 新闻互动广告
        val sNewsInteractionAdRetryQueue = LinkedList<AdConfig>()

        val sGglInteractionAdRetryQueue = LinkedList<AdConfig>()

        //H5互动广告
        val sH5InteractionAdRetryQueue = LinkedList<AdConfig>()
    }

    /**
     * A chosen config whose location is not 3 is rejected with "location error" before the queue
     * is touched. Otherwise the chosen config is tried first and the sorted queue serves as
     * fallback.
     */
    override fun loadDailyInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sDailyInteractionAdConfigList)
        if (adConfig.location != 3) {
            listener.error("location error")
            return
        }
        resetDailyRetryQueue(
            sDailyInteractionAdRetryQueue,
            sDailyInteractionAdConfigList
        )
        // With no top activity nothing loads and the caller gets an error.
        ActivityUtils.getTopActivity()?.let {
            loadAd(sDailyInteractionAdRetryQueue, adConfig, it, uid, listener)
        } ?: listener.error("no top activity")
    }

    /**
     * Follows the same flow as loadDailyInteractionAd, but requires location 7 and uses the
     * lottery queue.
     */
    override fun loadLotteryInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sLotteryInteractionAdConfigList)
        if (adConfig.location != 7) {
            listener.error("location error")
            return
        }
        resetDailyRetryQueue(
            sLotteryInteractionAdRetryQueue,
            sLotteryInteractionAdConfigList
        )
        ActivityUtils.getTopActivity()?.let {
            loadAd(sLotteryInteractionAdRetryQueue, adConfig, it, uid, listener)
        }
    }

    /**
     * Follows the same flow, but requires location 21 and uses sGglInteractionAdRetryQueue.
     */
    override fun loadGglInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sGglInteractionAdConfigList)
        if (adConfig.location != 21) {
            listener.error("location error")
            return
        }
        resetDailyRetryQueue(
            sGglInteractionAdRetryQueue,
            sGglInteractionAdConfigList
        )
        ActivityUtils.getTopActivity()?.let {
            loadAd(sGglInteractionAdRetryQueue, adConfig, it, uid, listener)
        }
    }

    /**
     * Follows the same flow, but requires location 22 and uses the news queue.
     */
    override fun loadNewsInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sNewsInteractionAdConfigList)
        if (adConfig.location != 22) {
            listener.error("location error")
            return
        }
        resetDailyRetryQueue(
            sNewsInteractionAdRetryQueue,
            sNewsInteractionAdConfigList
        )
        ActivityUtils.getTopActivity()?.let {
            loadAd(sNewsInteractionAdRetryQueue, adConfig, it, uid, listener)
        }
    }

    /**
     * Follows the same flow, but requires location 24 and uses the H5 queue.
     */
    override fun loadH5InteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sH5InteractionAdConfigList)
        if (adConfig.location != 24) {
            listener.error("location error")
            return
        }
        resetDailyRetryQueue(
            sH5InteractionAdRetryQueue,
            sH5InteractionAdConfigList
        )
        ActivityUtils.getTopActivity()?.let {
            loadAd(sH5InteractionAdRetryQueue, adConfig, it, uid, listener)
        }
    }

    /**
     * 重试
     */
    private fun retryOtherBrand(
        queue: LinkedList<AdConfig>, activity: Activity, uid: String,
        listener: OnInteractionAdLoadListener
    ) {
        // Each attempt removes one config, so the chain ends after at most as many retries as the
        // queue held when it was reset. For example, three queued configs allow three retries
        // after the first load.
        if (queue.isEmpty()) {
            listener.error("retry complete, no ad available")
            return
        }
        val config = queue.poll()
        // poll on a LinkedList also returns null for a stored null element, which is reported the
        // same way as an empty queue.
        if (config == null) {
            listener.error("retry complete, no ad available")
            return
        }
        // Recursion through loadAd keeps the same queue and caller listener for the rest of the
        // chain.
        loadAd(queue, config, activity, uid, listener)
    }

    /**
     * 加载广告
     */
    private fun loadAd(
        queue: LinkedList<AdConfig>, adConfig: AdConfig, activity: Activity, uid: String,
        listener: OnInteractionAdLoadListener
    ) {
        // An unknown brand moves on to the next queued config.
        when (adConfig.brand) {
            // Brand 1 goes to CsjAdManager's express interaction loader and brand 2 to
            // GdtAdManager. The config's adid is passed unchanged.
            1 -> {
                loadCsjInteractionAd(queue, adConfig.adid, activity, uid, listener)
            }
            2 -> {
                loadGdtInteractionAd(queue, adConfig.adid, activity, uid, listener)
            }
            else -> {
                retryOtherBrand(queue, activity, uid, listener)
            }
        }
    }

    /**
     * 加载优量汇广告
     */
    private fun loadGdtInteractionAd(
        queue: LinkedList<AdConfig>,
        adid: String,
        activity: Activity,
        uid: String,
        listener: OnInteractionAdLoadListener
    ) {
        // Wraps the caller's listener so that a failure is not reported but turns into a retry.
        // The error message is dropped.
        GdtAdManager.loadInteractionAd(adid, activity, object : OnInteractionAdLoadListener {
            override fun close() {
                listener.close()
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, listener)
            }

            override fun success(ads: MutableList<InteractionAdEntity>) {
                listener.success(ads)
            }
        })
    }

    /**
     * 加载穿山甲广告
     */
    private fun loadCsjInteractionAd(
        queue: LinkedList<AdConfig>,
        adid: String,
        activity: Activity,
        uid: String,
        listener: OnInteractionAdLoadListener
    ) {
        CsjAdManager.loadInteractionExpressAd(adid, activity, uid, object : OnInteractionAdLoadListener {
            override fun close() {
                listener.close()
            }

            override fun error(msg: String) {
                // Handles failure the same way as the Gdt path: the next queued config is tried,
                // whatever its brand.
                retryOtherBrand(queue, activity, uid, listener)
            }

            override fun success(ads: MutableList<InteractionAdEntity>) {
                listener.success(ads)
            }
        })
    }

    /**
     * 重置每日广告重试队列
     */
    private fun resetDailyRetryQueue(queue: LinkedList<AdConfig>, list: MutableList<AdConfig>) {
        // Clearing first discards any configs left over from an earlier load of this placement.
        queue.clear()
        queue.addAll(list)
        // Sorts ascending by sort, so sort values 3, 1, 2 become 1, 2, 3 and retries follow that
        // order. Equal values keep their list order.
        if (queue.size > 1) {
            queue.sortWith(compareBy { it.sort })
        }
    }
}
