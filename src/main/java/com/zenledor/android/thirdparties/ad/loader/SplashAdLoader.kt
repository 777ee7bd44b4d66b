/*
 * Loads a splash ad using a sorted retry queue and a shared index, both kept in the companion
 * object. loadSplashAd checks the chosen config's location, fills the queue if it is empty, resets
 * the index and calls loadAd with the top activity. loadAd logs an attempt event through
 * MobclickAgent, starts the brand's loader and then calls start on the caller's listener. Csj and
 * Gdt results come back through wrapping listeners that forward every callback and log success or
 * failure events. Ks results go straight to the caller's listener.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import com.zenledor.android.thirdparties.ad.manager.KsAdManager
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import java.util.LinkedList

/**
 * 开屏广告加载类
 */
class SplashAdLoader : AdLoader() {

    /**
     * The queue survives between loads, while the index restarts at 0 on each load, so every retry
     * chain walks the queue from its head.
     */
    companion object {
        val sSplashAdRetryQueue = LinkedList<AdConfig>()
        var sCurrentRetryIndex = 0
    }

    override fun loadSplashAd(
        adContainer: ViewGroup,
        skipContainer: View,
        uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // A config whose location is not 101 ends the splash step through next() rather than
        // error().
        val adConfig = AdConfig.getThisLoadAdConfig(sSplashAdConfigList)
        if (adConfig.location != 101) {
            listener.next()
            return
        }
        // Must run before loadAd so that retryOtherBrand indexes a filled queue.
        resetRetryQueue()
        sCurrentRetryIndex = 0
        ActivityUtils.getTopActivity()?.let {
            loadAd(adContainer, skipContainer, adConfig, it, uid, listener)
        }
    }

    /**
     * 加载穿山甲广告
     */
    private fun loadCsjSplashAd(
        adid: String, adContainer: ViewGroup, skipContainer: View, activity: Activity, uid: String,
        listener: OnSplashAdLoadListener
    ) {
        CsjAdManager.loadSplashAd(adid, activity, uid, object : OnSplashAdLoadListener {
            override fun tick(millisUntilFinished: Long) {
                listener.tick(millisUntilFinished)
            }

            override fun click() {
                listener.click()
            }

            // Forwards first, then logs the success event with the "csj" channel.
            override fun success(ads: SplashAdEntity, id: String, brand: Int) {
                listener.success(ads, id, brand)
                MobclickAgent.onEventObject(activity, "100102", mapOf("ad_chanel" to "csj"))
            }

            // Forwards the failure with a prefixed message and the provider's id and brand. No
            // other config is tried from here.
            override fun error(msg: String, id: String, brand: Int) {
                LogUtil.i("load csj splash ad error : $msg")
                listener.error("load csj splash ad error : $msg", id, brand)
                MobclickAgent.onEventObject(activity, "100103", mapOf("ad_fail" to "csj$msg"))
            }

            override fun next() {
                listener.next()
            }

            // Left empty because loadAd calls start on the caller's listener itself.
            override fun start(adid: String, brand: Int) {
            }

        })
    }

    /**
     * 重试
     */
    private fun retryOtherBrand(
        adContainer: ViewGroup, skipContainer: View, activity: Activity, uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // Walks by index and leaves the queue intact. With three configs, successive calls load
        // entries 0, 1 and 2, and the fourth call reports an error with id "0" and brand 0.
        if (sCurrentRetryIndex >= sSplashAdRetryQueue.size) {
            listener.error("retry complete, no ad available", "0", 0)
        } else {
            val config = sSplashAdRetryQueue[sCurrentRetryIndex]
            sCurrentRetryIndex++
            loadAd(adContainer, skipContainer, config, activity, uid, listener)
        }
    }

    /**
     * 加载广告
     */
    private fun loadAd(
        adContainer: ViewGroup, skipContainer: View, adConfig: AdConfig, activity: Activity, uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // Brands 1, 2 and 12 go to CsjAdManager, GdtAdManager and KsAdManager. Any other brand
        // skips to the next queued entry through retryOtherBrand.
        when (adConfig.brand) {
            1 -> {
                MobclickAgent.onEventObject(activity, "100101", mapOf("ad_chanel" to "csj"))
                loadCsjSplashAd(adConfig.adid, adContainer, skipContainer, activity, uid, listener)
                // start reaches the caller only for known brands, and only after the brand's
                // loader has been called.
                listener.start(adConfig.adid, 1)
            }
            2 -> {
                MobclickAgent.onEventObject(activity, "100101", mapOf("ad_chanel" to "gdt"))
                loadGdtSplashAd(adConfig.adid, adContainer, skipContainer, activity, uid, listener)
                listener.start(adConfig.adid, 2)
            }
            12 -> {
                MobclickAgent.onEventObject(activity, "100101", mapOf("ad_chanel" to "ks"))
                // Passes the caller's listener directly, so this class logs no success or failure
                // event for Ks.
                KsAdManager.loadSplashAd(adConfig.adid, activity, adContainer, skipContainer, listener)
                listener.start(adConfig.adid, 12)
            }
            else -> {
                retryOtherBrand(adContainer, skipContainer, activity, uid, listener)
            }
        }
    }

    /**
     * 加载优量汇广告
     */
    private fun loadGdtSplashAd(
        adid: String, adContainer: ViewGroup, skipContainer: View, activity: Activity, uid: String,
        listener: OnSplashAdLoadListener
    ) {
        // Unlike the Csj call, the Gdt manager also receives the ad and skip containers.
        GdtAdManager.loadSplashAd(adid, activity, adContainer, skipContainer, object : OnSplashAdLoadListener {
            override fun tick(millisUntilFinished: Long) {
                listener.tick(millisUntilFinished)
            }

            override fun click() {
                listener.click()
            }

            override fun success(ads: SplashAdEntity, id: String, brand: Int) {
                listener.success(ads, id, brand)
                MobclickAgent.onEventObject(activity, "100102", mapOf("ad_chanel" to "gdt"))
            }

            // Handles failure the same way as the Csj path, with "gdt" as the message prefix and
            // in the logged event.
            override fun error(msg: String, id: String, brand: Int) {
                LogUtil.i("load gdt splash ad error : $msg")
                listener.error("load gdt splash ad error : $msg", id, brand)
                MobclickAgent.onEventObject(activity, "100103", mapOf("ad_fail" to "gdt$msg"))
            }

            override fun next() {
                listener.next()
            }

            override fun start(adid: String, brand: Int) {
            }

        })
    }

    private fun resetRetryQueue() {
        // Fills only when the queue is empty, so later loads reuse the entries and order from the
        // first fill. The sort is ascending by sort, as in the interaction loader.
        if (sSplashAdRetryQueue.isEmpty()) {
            sSplashAdRetryQueue.addAll(sSplashAdConfigList)
            if (sSplashAdRetryQueue.size > 1) {
                sSplashAdRetryQueue.sortWith(compareBy { it.sort })
            }
        }
    }
}
