/*
 * Listeners for feed ads. The base listener passes a successful load and its container to
 * FeedAdManager.lotteryFeedLoadSuccess and logs errors. The four subclasses add nothing and only
 * give each screen its own type. The click listener forwards a container tap to the ad view, and
 * the interaction listener only logs.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener

/**
 * Shows the first loaded feed ad in adContainer.
 */
open class LotteryBottomFeedAdListener(private val adContainer: ViewGroup) : OnFeedAdLoadListener {
    /**
     * The list and container are passed on unchanged; which ad is shown is decided in
     * FeedAdManager.
     */
    override fun success(feedAdEntities: MutableList<FeedAdEntity>) =
        FeedAdManager.lotteryFeedLoadSuccess(feedAdEntities, adContainer)

    override fun error(msg: String) = LogUtil.i(FeedAdManager.TAG, msg)
}

class LotteryRewardFeedAdListener(adContainer: ViewGroup) : LotteryBottomFeedAdListener(adContainer)
class NewsDetailBottomFeedAdListener(adContainer: ViewGroup) : LotteryBottomFeedAdListener(adContainer)
class IdiomFeedAdListener(adContainer: ViewGroup) : LotteryBottomFeedAdListener(adContainer)
class GglFeedAdListener(adContainer: ViewGroup) : LotteryBottomFeedAdListener(adContainer)

/**
 * A tap on the container clicks the ad view.
 */
class LotteryBottomAdClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        // performClick runs the ad view's own click handling, so a tap anywhere on the container
        // counts as a tap on the ad.
        view.performClick()
    }
}

/**
 * Only logs each ad event under FeedAdManager.TAG and keeps no state.
 */
class LotteryBottomInteractionListener : TTNativeAd.AdInteractionListener {
    override fun onAdClicked(view: View?, ad: TTNativeAd?) = LogUtil.i(FeedAdManager.TAG, "onAdClicked")
    override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) = LogUtil.i(FeedAdManager.TAG, "onAdCreativeClick")
    override fun onAdShow(ad: TTNativeAd?) = LogUtil.i(FeedAdManager.TAG, "onAdShow")
}
