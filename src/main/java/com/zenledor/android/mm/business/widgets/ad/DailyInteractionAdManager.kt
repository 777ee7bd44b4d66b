/*
 * Loads, keeps and shows one full-screen interaction ad at a time, from either of two SDK ad
 * types, in shared singleton state. Each load method first calls destroy, then asks the
 * "interaction" loader for one kind of ad keyed by the current user's invitation code, and handles
 * only the first entity returned. A TTNativeExpressAd is stored, given a listener and rendered,
 * and it is shown from its render callback; a UnifiedInterstitialAD is stored and shown at once.
 * The mHasShown flag, checked through needShowInteractionAd, limits showing to one ad per load,
 * and only while the activity is in the foreground. showInteractionAd can show stored ads later,
 * and destroy releases them and resets the flag.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.loader.AdLoader

/**
 * The lint warning is suppressed because this singleton holds SDK ad objects, and their listeners
 * capture the Activity passed to a load call.
 */
@SuppressLint("StaticFieldLeak")
object DailyInteractionAdManager {

    /**
     * Express ad from the latest successful load, kept until destroy so that showInteractionAd can
     * show it after the load callback.
     */
    private var mTtNativeExpressAd: TTNativeExpressAd? = null
    /**
     * Interstitial ad from the latest successful load, kept until destroy so that
     * showInteractionAd can show it later.
     */
    private var mGdtInteractionAd: UnifiedInterstitialAD? = null
    /**
     * One flag for both ad types. If the first entity carries both ads, the interstitial is shown
     * at once and sets this flag, so the express ad's later onRenderSuccess skips showing.
     */
    private var mHasShown: Boolean = false

    /**
     * Calls destroy before loading, so that any earlier ad is released and mHasShown is cleared.
     * The result arrives later through the listener.
     */
    fun loadInteractionAd(activity: Activity) {
        destroy()
        AdLoader
            .getLoader("interaction")
            .loadDailyInteractionAd(BusinessConstants.sCurrentUserInvitationCode,
                object : OnInteractionAdLoadListener {
                    // The close callback only logs and leaves the stored ads in place.
                    override fun close() {
                        LogUtil.i("DailyInteractionAdManager", "close...")
                    }

                    // Only the first entity is used, and an empty list leaves both fields null. An
                    // entity may carry both ad types, and each is handled on its own.
                    override fun success(ads: MutableList<InteractionAdEntity>) {
                        if (ads.isNotEmpty()) {
                            ads[0].let { adEntity ->
                                adEntity.ttNativeExpressAd?.let {
                                    mTtNativeExpressAd = it
                                    // The ad is stored even if the activity is gone, but the
                                    // listener and render are skipped, so nothing shows it except
                                    // a later showInteractionAd.
                                    if (ActivityUtils.isActivityAlive(activity)) {
                                        handleCsjInteractionAd(it, activity, "normal")
                                        // Rendering is asynchronous, and the actual show happens
                                        // in onRenderSuccess.
                                        it.render()
                                    }
                                }
                                adEntity.gdtInterationAd?.let {
                                    mGdtInteractionAd = it
                                    // The interstitial has no render step and is shown here, gated
                                    // by a live activity, the foreground and the once-per-load
                                    // flag.
                                    if (ActivityUtils.isActivityAlive(activity)
                                        && needShowInteractionAd(activity)) {
                                        it.show()
                                        mHasShown = true
                                    }
                                }
                            }
                        }
                    }

                    // Errors are only logged, and the fields stay as destroy left them (null).
                    override fun error(msg: String) {
                        LogUtil.i("DailyInteractionAdManager", msg)
                    }
                })
    }

    /**
     * Follows the same flow as loadInteractionAd, but calls loadGglInteractionAd and tags the
     * express ad with location "ggl". The listener treats "ggl" like any location other than "h5".
     */
    fun loadGglInteractionAd(activity: Activity) {
        destroy()
        AdLoader
            .getLoader("interaction")
            .loadGglInteractionAd(BusinessConstants.sCurrentUserInvitationCode,
                object : OnInteractionAdLoadListener {
                    override fun close() {
                        LogUtil.i("DailyInteractionAdManager", "close...")
                    }

                    override fun success(ads: MutableList<InteractionAdEntity>) {
                        if (ads.isNotEmpty()) {
                            ads[0].let { adEntity ->
                                adEntity.ttNativeExpressAd?.let {
                                    mTtNativeExpressAd = it
                                    if (ActivityUtils.isActivityAlive(activity)) {
                                        handleCsjInteractionAd(it, activity, "ggl")
                                        it.render()
                                    }
                                }
                                adEntity.gdtInterationAd?.let {
                                    mGdtInteractionAd = it
                                    if (ActivityUtils.isActivityAlive(activity)
                                        && needShowInteractionAd(activity)) {
                                        it.show()
                                        mHasShown = true
                                    }
                                }
                            }
                        }
                    }

                    override fun error(msg: String) {
                        LogUtil.i("DailyInteractionAdManager", msg)
                    }
                })
    }

    /**
     * Follows the same flow as loadInteractionAd, using loadNewsInteractionAd and location "news",
     * which gets the non-h5 click and show event IDs.
     */
    fun loadNewsInteractionAd(activity: Activity) {
        destroy()
        AdLoader
            .getLoader("interaction")
            .loadNewsInteractionAd(BusinessConstants.sCurrentUserInvitationCode,
                object : OnInteractionAdLoadListener {
                    override fun close() {
                        LogUtil.i("DailyInteractionAdManager", "close...")
                    }

                    override fun success(ads: MutableList<InteractionAdEntity>) {
                        if (ads.isNotEmpty()) {
                            ads[0].let { adEntity ->
                                adEntity.ttNativeExpressAd?.let {
                                    mTtNativeExpressAd = it
                                    if (ActivityUtils.isActivityAlive(activity)) {
                                        handleCsjInteractionAd(it, activity, "news")
                                        it.render()
                                    }
                                }
                                adEntity.gdtInterationAd?.let {
                                    mGdtInteractionAd = it
                                    if (ActivityUtils.isActivityAlive(activity)
                                        && needShowInteractionAd(activity)) {
                                        it.show()
                                        mHasShown = true
                                    }
                                }
                            }
                        }
                    }

                    override fun error(msg: String) {
                        LogUtil.i("DailyInteractionAdManager", msg)
                    }
                })
    }

    /**
     * Follows the same flow as loadInteractionAd, using loadH5InteractionAd and location "h5".
     * This is the one location whose click and show events use separate IDs.
     */
    fun loadH5InteractionAd(activity: Activity) {
        destroy()
        AdLoader
            .getLoader("interaction")
            .loadH5InteractionAd(BusinessConstants.sCurrentUserInvitationCode,
                object : OnInteractionAdLoadListener {
                    override fun close() {
                        LogUtil.i("DailyInteractionAdManager", "close...")
                    }

                    override fun success(ads: MutableList<InteractionAdEntity>) {
                        if (ads.isNotEmpty()) {
                            ads[0].let { adEntity ->
                                adEntity.ttNativeExpressAd?.let {
                                    mTtNativeExpressAd = it
                                    if (ActivityUtils.isActivityAlive(activity)) {
                                        handleCsjInteractionAd(it, activity, "h5")
                                        it.render()
                                    }
                                }
                                adEntity.gdtInterationAd?.let {
                                    mGdtInteractionAd = it
                                    if (ActivityUtils.isActivityAlive(activity)
                                        && needShowInteractionAd(activity)) {
                                        it.show()
                                        mHasShown = true
                                    }
                                }
                            }
                        }
                    }

                    override fun error(msg: String) {
                        LogUtil.i("DailyInteractionAdManager", msg)
                    }
                })
    }

    /**
     * Shows whatever the last load stored, if the activity is in the foreground and nothing has
     * been shown since the last destroy. Both fields null means nothing happens. The express ad is
     * tried first, and showing it sets mHasShown, so the interstitial check then fails and at most
     * one ad is shown per call.
     */
    fun showInteractionAd(activity: Activity) {
        mTtNativeExpressAd?.let {
            if (needShowInteractionAd(activity)) {
                it.showInteractionExpressAd(activity)
                mHasShown = true
            }
        }
        mGdtInteractionAd?.let {
            if (needShowInteractionAd(activity)) {
                it.show(activity)
                mHasShown = true
            }
        }
    }

    /**
     * Releases both ads and clears the flag so that the next load can show again. The null-safe
     * calls make it harmless to call when nothing is loaded, as every load method does first.
     */
    fun destroy() {
        mTtNativeExpressAd?.destroy()
        mTtNativeExpressAd = null
        // The interstitial is closed before it is destroyed, in case it is still on screen.
        mGdtInteractionAd?.let {
            it.close()
            it.destroy()
        }
        mGdtInteractionAd = null
        mHasShown = false
    }

    /**
     * Attaches the express ad's interaction listener, which reports analytics events through
     * MobclickAgent with ad_channel "csj". It also attaches a download listener for ads of the
     * download interaction type. The location string only picks which event IDs clicks and shows
     * report, while render events use the same IDs for every location.
     */
    private fun handleCsjInteractionAd(
        ttNativeExpressAd: TTNativeExpressAd,
        activity: Activity,
        location: String
    ) {
        ttNativeExpressAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            // Dismissal is not tracked, and the stored ad stays until destroy.
            override fun onAdDismiss() {}
            override fun onAdClicked(view: View?, type: Int) {
                if (location == "h5") {
                    MobclickAgent.onEventObject(activity, "101407",
                        mapOf("ad_channel" to "csj"))
                } else {
                    MobclickAgent.onEventObject(activity, "101211",
                        mapOf("ad_channel" to "csj"))
                }
            }
            override fun onAdShow(view: View?, type: Int) {
                if (location == "h5") {
                    MobclickAgent.onEventObject(activity, "101406",
                        mapOf("ad_channel" to "csj"))
                } else {
                    MobclickAgent.onEventObject(activity, "101210",
                        mapOf("ad_channel" to "csj"))
                }
            }
            // Showing waits for a successful render, which is the reason each load calls render
            // right after this method. If the app went to the background during rendering, the ad
            // stays stored unshown until showInteractionAd.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                MobclickAgent.onEventObject(activity, "101208",
                    mapOf("ad_channel" to "csj"))
                if (needShowInteractionAd(activity)) {
                    ttNativeExpressAd.showInteractionExpressAd(activity)
                    mHasShown = true
                }
            }

            // A failed render is reported only, and the stored ad is not cleared.
            override fun onRenderFail(view: View?, message: String?, code: Int) {
                MobclickAgent.onEventObject(activity, "101209",
                    mapOf("ad_channel" to "csj"))
            }
        })
        // Ads of any other interaction type return here without a download listener.
        if (ttNativeExpressAd.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        // Every download callback is empty, so attaching this listener records no download
        // progress.
        ttNativeExpressAd.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {}
            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {}
            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {}
            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {}
            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {}
            override fun onInstalled(fileName: String?, appName: String?) {}
        })

    }

    /**
     * Combines the foreground check with the shared flag, so it returns true only while the
     * activity is in the foreground and no ad of either type has been shown since the last
     * destroy.
     */
    private fun needShowInteractionAd(activity: Activity): Boolean {
        return isForeground(activity) && !mHasShown
    }

}
