/*
 * Loads feed ads for several screens through the "feed" loader and shows the first returned ad in
 * a container supplied by the caller. Each load method stores its screen name in the shared
 * channel field and passes the container to a listener for that screen. lotteryFeedLoadSuccess
 * reads channel only when an ad is displayed, so two overlapping loads for different screens can
 * label an ad with the later screen's channel. Display branches on which ad field the entity
 * carries: an express view shown via showGdtAdWithAdContainer, a ttFeedAd that is rendered and
 * attached in a callback, or a ksAdView added at once.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.kwad.sdk.api.KsFeedAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.utils.showGdtAdWithAdContainer
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.loader.AdLoader

/**
 * Description：全局信息流广告管理类
 */
object FeedAdManager {

    const val TAG = "FeedAdManager"

    // 广告间隔
    const val AD_INTERVAL = 3

    // 信息流广告位
    private var channel = ""

    /**
     * 加载趣味详情页底部信息流广告
     * @param adContainer ViewGroup 广告容器
     */
    fun loadNewsDetailBottomFeed(adContainer: ViewGroup) {
        // channel is shared by every load call. The last loader that set it decides the channel
        // used when an ad is shown.
        channel = "news_detail_bottom"
        // The invitation code is read when this call runs, so it has to be set before loading or
        // the request carries whatever value it held then.
        AdLoader.getLoader("feed")
            .loadNewsDetailBottomFeedAd(
                BusinessConstants.sCurrentUserInvitationCode,
                NewsDetailBottomFeedAdListener(adContainer)
            )
    }

    /**
     * 加载开奖公告频道信息流广告
     * @param adContainer ViewGroup 广告容器
     * @param location Int 广告容器所在位置
     */
    fun loadLotteryFeed(adContainer: ViewGroup, location: Int) {
        channel = "lottery"
        // Only locations 106 and 126 start a load. Any other value loads nothing, but channel has
        // already been overwritten with "lottery", which changes the label of any ad shown
        // afterwards.
        when (location) {
            106 -> {
                AdLoader.getLoader("feed")
                    .loadLotteryBottomFeedAd(
                        BusinessConstants.sCurrentUserInvitationCode,
                        LotteryBottomFeedAdListener(adContainer)
                    )
            }
            126 -> {
                AdLoader.getLoader("feed")
                    .loadLotteryRewardFeedAd(
                        BusinessConstants.sCurrentUserInvitationCode,
                        LotteryRewardFeedAdListener(adContainer)
                    )
            }
            else -> {
            }
        }
    }

    /**
     * 加载成语猜底部信息流广告
     * @param adContainer ViewGroup 广告容器
     */
    fun loadIdiomFeed(adContainer: ViewGroup) {
        channel = "idiom"
        AdLoader.getLoader("feed")
            .loadIdiomFeedAd(
                BusinessConstants.sCurrentUserInvitationCode,
                IdiomFeedAdListener(adContainer)
            )
    }

    /**
     * 加载 ggl 频道信息流广告
     * @param adContainer ViewGroup 广告容器
     */
    fun loadGglFeed(adContainer: ViewGroup) {
        channel = "ggl"
        AdLoader.getLoader("feed")
            .loadGglFeedAd(
                BusinessConstants.sCurrentUserInvitationCode,
                GglFeedAdListener(adContainer)
            )
    }

    /**
     * 广告加载完成回调，将第一条广告展示到广告容器中
     * @param feedAdEntities List<FeedAdEntity>
     * @param adContainer ViewGroup 广告容器
     */
    internal fun lotteryFeedLoadSuccess(
        feedAdEntities: List<FeedAdEntity>,
        adContainer: ViewGroup
    ) {
        // An empty list leaves the container untouched. Only the first entity is used and any
        // further entities are ignored.
        if (feedAdEntities.isNotEmpty()) {
            feedAdEntities[0].run {
                // The three ad fields are checked independently rather than as alternatives, so an
                // entity with more than one of them set has each branch applied in turn, with
                // later branches able to replace what an earlier one put in the container.
                nativeExpressADView?.let {
                    it.showGdtAdWithAdContainer(adContainer, channel)
                }
                // Nothing is attached here. bindAdListener installs a callback that puts the
                // rendered view into the container, and render() then starts rendering, so the
                // listener must be bound before render() for the result to reach the container.
                ttFeedAd?.let {
                    // 埋点 穿山甲广告数
                    if (channel == "ggl") {
                        // The analytics event is sent only for the ggl channel; ads shown on other
                        // channels are not counted by this event.
                        MobclickAgent.onEventObject(
                            CommonApp.context, "101304", mapOf("ad_channel" to "csj")
                        )
                    }
                    bindAdListener(it, adContainer)
                    it.render()
                }
                ksAdView?.let {
                    // This view is available at once, so the container is cleared and filled
                    // synchronously, unlike the render path, which fills it only on render
                    // success.
                    adContainer.removeAllViews()
                    adContainer.addView(it.getFeedView(CommonApp.context))
                    it.setAdInteractionListener(object : KsFeedAd.AdInteractionListener {
                        override fun onAdShow() {
                        }

                        override fun onAdClicked() {
                        }

                        override fun onDislikeClicked() {
                        }
                    })
                }
            }
        }
    }

    /**
     * 展示开奖底部穿山甲自渲染广告
     * @param adContainer ViewGroup 广告容器
     */
    private fun TTFeedAd.showLotteryBottomCsjAd(adContainer: ViewGroup) {
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied when it is added to the container.
        val view = LayoutInflater.from(CommonApp.context)
            .inflate(R.layout.layout_lottery_ad_big_img, null)
        view.findViewById<ImageView>(R.id.iv_icon).setImageBitmap(adLogo)
        val tvAdTitle = view.findViewById<TextView>(R.id.tv_ad_title)
        tvAdTitle.text = description
        val tvAdSource = view.findViewById<TextView>(R.id.tv_ad_source)
        tvAdSource.text = source
        val ivCover = view.findViewById<ImageView>(R.id.iv_cover)
        val imageList = imageList
        // With no images the cover falls back to the placeholder drawable; with several, only the
        // first image is loaded.
        if (imageList.isNotEmpty()) {
            ImageLoader.loadImage(imageList[0].imageUrl, ivCover)
        } else {
            ivCover.setImageResource(R.drawable.place_holder)
        }
        // Clearing first keeps the container holding exactly one ad view.
        adContainer.removeAllViews()
        adContainer.addView(view)

        adContainer.setOnClickListener(LotteryBottomAdClickListener(view))

        val clickViews = arrayListOf<View>(view)
        // The cast requires the layout's root to be a ViewGroup, or this throws. The same list is
        // passed as both the click views and the creative views.
        registerViewForInteraction(view as ViewGroup, clickViews, clickViews, LotteryBottomInteractionListener())
        // The download activity is whichever activity is on top when this runs.
        setActivityForDownloadApp(ActivityUtils.getTopActivity())
    }

    /**
     * 绑定广告监听者
     * @param ad TTNativeExpressAd
     * @param adContainer ViewGroup
     */
    private fun bindAdListener(ad: TTNativeExpressAd, adContainer: ViewGroup) {
        // Only render success changes the UI: it makes the container visible and swaps in the
        // rendered view. Show, click and render-failure callbacks do nothing, so after a failed
        // render the container keeps its previous contents and visibility.
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdShow(view: View, type: Int) {
            }

            override fun onAdClicked(view: View, type: Int) {
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                adContainer.visibility = View.VISIBLE
                adContainer.removeAllViews()
                adContainer.addView(view)
            }
        })
        // 如果是下载类型的广告，则需要处理下载状态回调
        if (ad.interactionType != 4) {
            return
        }

        // Every download callback is empty, so download progress, failure and install are not
        // reflected anywhere.
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {}

            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
            }

            override fun onInstalled(fileName: String, appName: String) {
            }
        })
    }

    /**
     * 绑定广告不喜欢回调
     * @param ad TTNativeExpressAd
     * @param adContainer ViewGroup
     */
    private fun bindDislike(ad: TTNativeExpressAd, adContainer: ViewGroup) {
        // Choosing a dislike reason and cancelling both clear the container, while refusing leaves
        // the ad in place. The callback is bound to the activity that is on top at the moment of
        // binding.
        ad.setDislikeCallback(
            ActivityUtils.getTopActivity(),
            object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String) {
                    adContainer.removeAllViews()
                }

                override fun onRefuse() {
                }

                override fun onCancel() {
                    adContainer.removeAllViews()
                }
            }
        )
    }

}
