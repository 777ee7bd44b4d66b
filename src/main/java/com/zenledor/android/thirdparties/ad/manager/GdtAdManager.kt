/*
 * A singleton that wraps the GDT ad SDK to load native express feed ads, splash ads, interstitial
 * ads and reward video ads, turning SDK callbacks into calls on the app's own listener interfaces.
 * Each load method builds one SDK ad object with an anonymous listener and starts it loading. The
 * feed, splash and interstitial methods use a string resource id when posID is empty. Two fields
 * hold state across calls: rewardVideoAD is the latest reward ad, read by its own callbacks, and
 * sInteractionAdEntities holds interstitials, which are closed and destroyed before each new
 * interstitial load and when one closes. Several callbacks also report analytics events through
 * MobclickAgent.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.R
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity
import java.util.Locale

object GdtAdManager {

    const val TAG = "GdtAdManager"

    /**
     * Set by each loadVideoAd call and read by the callbacks through this field instead of through
     * a captured local, so callbacks always act on the most recently created reward ad.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    /**
     * Filled by loadInteractionAd just before loadAD, emptied by clearCacheData; the list object
     * itself, not a copy, is what listener.success receives.
     */
    private val sInteractionAdEntities: MutableList<InteractionAdEntity> = ArrayList()

    /**
     * Requests adCount views (3 by default) sized to full parent width and content height. The
     * listener gets either one success call with every returned view, or one error call.
     */
    fun loadNativeExpress(activity: Activity, posID: String, adCount: Int = 3, listener: OnFeedAdLoadListener) {

        val nativeExpressAD = NativeExpressAD(activity,
                ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                posID.takeIf { it.isNotEmpty() } ?: CommonApp.context.getString(R.string.gdt_ad_id_news_feed_1),
                object : NativeExpressAD.NativeExpressADListener {
                    override fun onNoAD(error: AdError?) {
                        LogUtil.i(TAG, "onNoAD: ${error?.errorCode}, ${error?.errorMsg}")
                        listener.error("gdt native express ad: ${error?.errorMsg}")
                    }

                    override fun onADLoaded(viewList: MutableList<NativeExpressADView>?) {
                        LogUtil.i(TAG, "onADLoaded: ${viewList?.size}")
                        // Three outcomes: a null list takes the elvis branch ("ads is null"), an
                        // empty list reports "ads is empty", otherwise each view is wrapped one to
                        // one, e.g. 3 views yield a list of 3 FeedAdEntity.
                        viewList?.run {
                            if (isEmpty()) {
                                listener.error("ads is empty")
                            } else {
                                val ads = ArrayList<FeedAdEntity>()
                                for (view in this) {
                                    ads.add(FeedAdEntity(nativeExpressADView = view))
                                }
                                listener.success(ads)
                            }
                        }?: also {
                            listener.error("ads is null")
                        }
                    }

                    // These render, exposure, click and overlay callbacks only log the bound ad
                    // title; none of them reaches the listener.
                    override fun onRenderSuccess(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onRenderSuccess: ${view?.boundData?.title}")
                    }

                    override fun onRenderFail(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onRenderFail: ${view?.boundData?.title}")
                    }

                    override fun onADExposure(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onADExposure: ${view?.boundData?.title}")
                    }

                    override fun onADClicked(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onADClicked: ${view?.boundData?.title}")
                    }

                    override fun onADClosed(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onADClosed: ${view?.boundData?.title}")
                    }

                    override fun onADLeftApplication(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onADLeftApplication: ${view?.boundData?.title}")
                    }

                    override fun onADOpenOverlay(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onADOpenOverlay: ${view?.boundData?.title}")
                    }

                    override fun onADCloseOverlay(view: NativeExpressADView?) {
                        LogUtil.i(TAG, "onADCloseOverlay: ${view?.boundData?.title}")
                    }
                })
        nativeExpressAD.loadAD(adCount)
    }

    /**
     * fetchAndShowIn fetches and shows in adContainer in one step. skipContainer is handed to the
     * SDK as the skip view and is made visible once an ad loads or presents, and hidden when none
     * arrives.
     */
    fun loadSplashAd(posID: String, activity: Activity, adContainer: ViewGroup, skipContainer: View, adListener: OnSplashAdLoadListener) {

        SplashAD(activity, skipContainer, posID.takeIf { it.isNotEmpty() } ?: CommonApp.context.getString(R.string.gdt_ad_id_splash), object : SplashADListener {
            override fun onADLoaded(timestamp: Long) {
                skipContainer.visibility = View.VISIBLE
            }

            override fun onADPresent() {
                LogUtil.i(TAG, "onADPresent")
                if (skipContainer.visibility != View.VISIBLE) {
                    skipContainer.visibility = View.VISIBLE
                }
                // Passes the posID argument as given, which is "" when the resource fallback id
                // was used, together with the constant 2; error does the same.
                adListener.success(SplashAdEntity(isGdtSplash = true), posID, 2)
            }

            override fun onADExposure() {
                LogUtil.i(TAG, "onADExposure")
            }

            override fun onADTick(millisUntilFinished: Long) {
                LogUtil.i(TAG, "onADTick: $millisUntilFinished")
                // Forwards the SDK countdown in milliseconds so the caller can update its skip
                // label.
                adListener.tick((millisUntilFinished))
            }

            override fun onADDismissed() {
                LogUtil.i(TAG, "onADDismissed")
                // Dismissal, whether by skip or timeout, is signalled only as next(), so the
                // caller moves on the same way in both cases.
                adListener.next()
            }

            override fun onNoAD(adError: AdError?) {
                LogUtil.i(TAG, "onNoAD: ${adError?.errorCode}, ${adError?.errorMsg}")
                if (skipContainer.visibility != View.GONE) {
                    skipContainer.visibility = View.GONE
                }
                adListener.error("gdt splash error: ${adError?.errorMsg}", posID, 2)
            }

            override fun onADClicked() {
                LogUtil.i(TAG, "onADClicked")
                adListener.click()
            }
        }, 3000).fetchAndShowIn(adContainer)
    }

    /**
     * Previous interstitials are closed and destroyed first. The new entity is added before
     * loadAD, so by onADReceive the list handed to success contains it.
     */
    fun loadInteractionAd(posID: String, activity: Activity, listener: OnInteractionAdLoadListener) {
        clearCacheData()
        val iad = UnifiedInterstitialAD(activity, posID.takeIf { it.isNotEmpty() } ?: CommonApp.context.getString(R.string.gdt_ad_id_insert_screen), object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                LogUtil.i(TAG, "onADReceive")
                MobclickAgent.onEventObject(activity, "101208", mapOf(
                    Pair("ad_channel", "gdt")
                ))
                listener.success(sInteractionAdEntities)
            }

            override fun onVideoCached() {}

            override fun onNoAD(error: AdError?) {
                MobclickAgent.onEventObject(activity, "101209", mapOf(
                    Pair("ad_channel", "gdt")
                ))
                LogUtil.i(TAG, "onNoAD: ${error?.errorCode}, ${error?.errorMsg}")
                listener.error("gdt interaction ad error: ${error?.errorMsg}")
            }

            override fun onADOpened() {
                LogUtil.i(TAG, "onADOpened")
            }

            override fun onADExposure() {
                LogUtil.i(TAG, "onADExposure")
                // This one hardcoded posID reports a different exposure event labelled "csj";
                // every other posID reports the gdt exposure event.
                if (posID == "945026109") {
                    MobclickAgent.onEventObject(activity, "101407", mapOf(
                        Pair("ad_channel", "csj")
                    ))
                } else {
                    MobclickAgent.onEventObject(activity, "101210", mapOf(
                        Pair("ad_channel", "gdt")
                    ))
                }
            }

            override fun onADClicked() {
                MobclickAgent.onEventObject(activity, "101211", mapOf(
                    Pair("ad_channel", "gdt")
                ))
                LogUtil.i(TAG, "onADClicked")
            }

            override fun onADLeftApplication() {
                LogUtil.i(TAG, "onADLeftApplication")
            }

            override fun onADClosed() {
                LogUtil.i(TAG, "onADClosed")
                // Clearing happens before listener.close, so the list the listener received in
                // success is already empty when close runs.
                clearCacheData()
                listener.close()
            }
        })
        val interactionAdEntity = InteractionAdEntity(gdtInterationAd = iad)
        sInteractionAdEntities.add(interactionAdEntity)
        iad.loadAD()
    }

    /**
     * Uses adConfig.adid with no resource fallback. Loading and showing are one step, because
     * onADLoad shows the ad itself.
     */
    fun loadVideoAd(adConfig: AdConfig, activity: Activity, listener: OnRewardVideoAdLoadListener) {
        rewardVideoAD = RewardVideoAD(activity, adConfig.adid, object : RewardVideoADListener {
            override fun onADLoad() {
                // Show only an unshown ad that is at least a second away from expiring, otherwise reload
                if (!rewardVideoAD!!.hasShown()) {
                    val currentTime = SystemClock.elapsedRealtime()
                    // expireTimestamp is compared against elapsedRealtime in milliseconds. E.g.
                    // expiry 50000 with now 49500 gives 49500 < 49000, which is false, so the ad
                    // is reloaded instead of shown.
                    if (currentTime < rewardVideoAD!!.expireTimestamp - 1000) {
                        rewardVideoAD!!.showAD()
                    } else {
                        // A reload fires onADLoad again, so the shown/expiry check repeats on the
                        // fresh ad.
                        rewardVideoAD!!.loadAD()
                    }
                } else {
                    rewardVideoAD!!.loadAD()
                }
            }

            override fun onADShow() {}

            override fun onADExpose() {
                // Only ads configured with location 33 send the exposure analytics event, tagged
                // against the current top activity rather than the activity passed in.
                if (adConfig.location == 33) {
                    MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "103002", mapOf(
                        Pair("ad_channel", "gdt")
                    ))
                }
                // Each callback builds a fresh RewardVideoEntity from the current field value;
                // onReward maps to success, meaning the reward was granted.
                listener.onAdExpose(RewardVideoEntity(null, rewardVideoAD, adConfig))
            }

            override fun onReward() {
                listener.success(RewardVideoEntity(null, rewardVideoAD, adConfig))
            }

            override fun onADClick() {
                listener.onAdClick(RewardVideoEntity(null, rewardVideoAD, adConfig))
            }

            override fun onVideoComplete() {}

            override fun onADClose() {}

            override fun onError(adError: AdError) {
                // With error code 1 and message "x", this gives "onError, error code: 1, error
                // msg: x", and the same string goes to both analytics and the listener.
                val error = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.errorCode, adError.errorMsg)
                if (adConfig.location == 33) {
                    MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "103003", mapOf(
                        Pair("gdt", error)
                    ))
                }
                listener.error(error)
            }

            override fun onVideoCached() {}
        })
        rewardVideoAD!!.loadAD()
    }

    /**
     * Calls close then destroy on each held interstitial, then empties the list. Any exception is
     * swallowed; a throw partway through skips clear(), so the entries stay for the next call.
     */
    private fun clearCacheData() {
        try {
            if (sInteractionAdEntities.isNotEmpty()) {
                sInteractionAdEntities.forEach {
                    it.gdtInterationAd?.close()
                    it.gdtInterationAd?.destroy()
                }
            }
            sInteractionAdEntities.clear()
        } catch (ignore: Exception) { }
    }

}
