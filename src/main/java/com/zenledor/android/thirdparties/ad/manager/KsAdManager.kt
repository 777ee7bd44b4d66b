/*
 * Loads a 快手 splash ad for a numeric slot id and mounts its view full size in the given container.
 * Each result goes to the listener with the adid and brand 12. Success, errors, taps and the end
 * of the ad each go to one listener method; start() and tick() are never called here.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity

/**
 * @Function: 快手
 */
object KsAdManager {

    private const val BRAND = 12

    /**
     * Shows the splash in adContainer itself, so success hands over only SplashAdEntity(isKsSplash
     * = true); the ad has its own skip, so skipContainer is hidden. Skip and the end of the ad both
     * go to next(). adid must be a decimal Long.
     */
    fun loadSplashAd(adid: String, activity: Activity, adContainer: ViewGroup, skipContainer: View,
                     listener: OnSplashAdLoadListener) {
        // "12345" gives 12345; text that is not a whole number in Long range ends in an error
        // before any load.
        val posId = adid.toLongOrNull()
        if (posId == null) {
            listener.error("ks splash adid error: $adid", adid, BRAND)
            return
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(KsScene.Builder(posId).build(), object : KsLoadManager.SplashScreenAdListener {
            override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
                if (ad == null) {
                    listener.error("ks splash ad is null", adid, BRAND)
                    return
                }
                // Done only once an ad has loaded; on error the skip view keeps its visibility.
                skipContainer.visibility = View.GONE
                // Whatever the container held is cleared, so the ad view alone fills it.
                adContainer.removeAllViews()
                adContainer.addView(ad.getView(activity, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
                    override fun onAdClicked() {
                        listener.click()
                    }

                    override fun onAdShowEnd() {
                        listener.next()
                    }

                    override fun onSkippedAd() {
                        listener.next()
                    }
                }), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // Reported after the view is attached, so the ad is already in place when the
                // listener hears of it.
                listener.success(SplashAdEntity(isKsSplash = true), adid, BRAND)
            }

            override fun onError(code: Int, msg: String?) {
                LogUtil.i("load ks splash ad error: $code, $msg")
                listener.error("code: $code, message: $msg", adid, BRAND)
            }
        })
    }
}
