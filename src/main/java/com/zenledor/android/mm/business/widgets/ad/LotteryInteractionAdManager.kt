/*
 * Loads a lottery interstitial for the current user's invitation code and shows only the first ad
 * in the result. Control goes back through the caller's next() when the ad path ends: a load
 * error, close(), an empty list, the express ad's dismissal or its failed render.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.loader.AdLoader

/**
 * 转盘插屏广告: shows the first loaded ad, and calls next() once it is closed or nothing can be
 * shown.
 */
object LotteryInteractionAdManager {

    interface OnLotteryInteractionListener {
        fun next()
    }

    /**
     * Returns at once; results come back later through the anonymous listener below.
     */
    fun loadInteractionAd(activity: Activity, listener: OnLotteryInteractionListener) {
        AdLoader.getLoader("interaction").loadLotteryInteractionAd(BusinessConstants.sCurrentUserInvitationCode,
            object : OnInteractionAdLoadListener {
                override fun close() = listener.next()

                override fun error(msg: String) = listener.next()

                override fun success(ads: MutableList<InteractionAdEntity>) {
                    // Ads after the first are ignored; with none at all the round ends right away.
                    val ad = ads.firstOrNull() ?: return listener.next()
                    ad.ttNativeExpressAd?.let {
                        it.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                            override fun onAdDismiss() = listener.next()
                            override fun onAdClicked(view: View?, type: Int) {}
                            override fun onAdShow(view: View?, type: Int) {}
                            // A 穿山甲 express ad can be shown only once it is rendered, so showing
                            // waits for this callback.
                            override fun onRenderSuccess(view: View?, width: Float, height: Float) =
                                it.showInteractionExpressAd(activity)
                            override fun onRenderFail(view: View?, message: String?, code: Int) = listener.next()
                        })
                        it.render()
                    }
                    ad.gdtInterationAd?.show(activity)
                }
            })
    }
}
