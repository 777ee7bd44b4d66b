/*
 * Wraps the TTAdSdk ad SDK for the app. init builds a TTAdConfig and starts the SDK. Each load
 * method then creates a TTAdNative for the given Activity, builds an AdSlot through createAdSlot
 * and turns the SDK's async callbacks into calls on the app's own listener types, wrapping results
 * in entity classes. Every SDK call goes through getCsjAdManager, so the load methods rely on init
 * having run first.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.R
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

/**
 * @Function: 穿山甲
 */
object CsjAdManager {

    /**
     * 穿山甲初始化
     */
    fun init() {
        val config = TTAdConfig.Builder()
                .appId(CommonApp.context.getString(R.string.csj_app_id))// 注册的AppID的
                .useTextureView(false)// 使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(CommonApp.context.getString(R.string.app_name))
                .titleBarTheme(0)// 落地页标题栏主题
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)// 锁屏时不展示落地页
                .debug(false)
                .directDownloadNetworkType(4, 1, 5)// 允许直接下载的网络状态集合
                .supportMultiProcess(false)// 设置多进程，true表示支持
                .build()

        TTAdSdk.init(CommonApp.context, config)
        // Reads the version through the same manager the load methods use, right after init.
        LogUtil.i("current csj sdk version: ${getCsjAdManager().sdkVersion}")
    }

    fun requestPermissionIfNecessary() {
        // Passes the application context, not an Activity.
        getCsjAdManager().requestPermissionIfNecessary(CommonApp.context)
    }

    fun loadInteractionExpressAd(adid: String, activity: Activity, uid: String, listener: OnInteractionAdLoadListener) {
        // The ad is sized to 90% of the app's screen width. For example, 1080 px gives 972 px for
        // the image size (square, 972×972). At density 3 that is 324 dp wide, and 324 / 2 × 3
        // gives an express view 486 dp tall.
        val width = ScreenUtils.getAppScreenWidth() * 0.9
        val expressViewWidth = ConvertUtils.px2dp(width.toFloat()).toFloat()
        val adNativeLoader = getCsjAdManager().createAdNative(activity)
        // An empty adid falls back to the default insert-screen code id from resources.
        val codeId = if (adid.isEmpty()) CommonApp.context.getString(R.string.csj_ad_id_insert_screen) else adid
        val adSlot = createAdSlot(codeId, uid,
                imageWidth = width.toInt(), imageHeight = width.toInt(),
                isInteraction = true, expressViewWidth = expressViewWidth, expressViewHeight = expressViewWidth / 2 * 3)
        adNativeLoader.loadInteractionExpressAd(adSlot, InteractionExpressAdListener(listener))
    }

    /**
     * Asks for three ads unless the caller passes another adCount.
     */
    fun loadFeedAd(adid: String, activity: Activity, uid: String, adCount: Int = 3, listener: OnFeedAdLoadListener) {
        val mTTAdNative = getCsjAdManager().createAdNative(activity)
        val codeId = if (adid.isEmpty()) CommonApp.context.getString(R.string.csj_ad_id_news_feed) else adid
        // isFeed makes createAdSlot set the express size to 300 wide with height 0.
        val adSlot = createAdSlot(codeId, uid, adCount = adCount, isFeed = true)
        /**
         * 调用feed广告异步加载接口，加载得到的是模板化的广告数据
         * 需要开发者自己进行渲染
         */
        mTTAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // A null list and an empty list are both reported as errors with different messages.
            // Otherwise each TTNativeExpressAd is wrapped in a FeedAdEntity, keeping the SDK's
            // order.
            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads != null) {
                    if (ads.isEmpty()) {
                        listener.error("ads is empty")
                    } else {
                        val pangleList = ads.mapTo(mutableListOf()) {
                            FeedAdEntity(it)
                        }
                        listener.success(pangleList)
                    }
                } else {
                    listener.error("ads is null")
                }
            }

            override fun onError(code: Int, message: String?) {
                // SDK errors reach the listener only as text, with the code folded into the
                // message.
                listener.error("code: $code, message: $message")
            }
        })
    }

    fun loadSplashAd(adid: String, activity: Activity, uid: String, listener: OnSplashAdLoadListener) {
        // The slot is full screen width by 85% of screen height. For example, 1080×2340 gives an
        // image size of 1080×1989.
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        val screenHeight: Int = (ScreenUtils.getScreenHeight() * 0.85).toInt()
        val mTTAdNative = getCsjAdManager().createAdNative(activity)
        val codeId = if (adid.isEmpty()) CommonApp.context.getString(R.string.csj_ad_id_splash) else adid
        val adSlot = createAdSlot(codeId, uid, imageWidth = screenWidth, imageHeight = screenHeight)
        mTTAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // The listener gets the caller's adid, which may be empty, not the resolved
                // codeId. The same adid and the constant 1 are passed on every path: success,
                // error and timeout.
                listener.success(SplashAdEntity(ad), adid, 1)
            }

            override fun onError(code: Int, message: String?) {
                listener.error("code : $code, message: $message", adid, 1)
            }

            override fun onTimeout() {
                // A timeout is reported as an ordinary error, so callers can't tell it apart from
                // a load failure except by the message.
                listener.error("csj splash ad time out", adid, 1)
            }
        }, 4000)
    }

    /**
     * Unlike the other loaders, adid is used as given, with no fallback code id when it is empty.
     */
    fun loadRewardVideoAd(adid: String, activity: Activity, uid: String, listener: OnRewardVideoAdLoadListener) {
        val imageWidth = ScreenUtils.getScreenWidth()
        val imageHeight = ScreenUtils.getScreenHeight()
        val adNativeLoader = getCsjAdManager().createAdNative(activity)
        // Only the image size is set. No express view size is given, because neither isFeed nor
        // isInteraction is passed.
        val adSlot = createAdSlot(adid, uid, imageWidth = imageWidth, imageHeight = imageHeight)
        adNativeLoader.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                if (ad != null) {
                    // The entity gets null as its second argument and a default AdConfig, not the
                    // caller's config.
                    listener.success(RewardVideoEntity(ad, null, AdConfig()))
                } else {
                    listener.error("csj reward video is null")
                }
            }

            override fun onRewardVideoCached() {
                // Caching is only logged; the listener hears nothing more after success.
                LogUtil.i("csj reward video is cached")
            }

            override fun onError(code: Int, msg: String?) {
                listener.error("code: $code, message: $msg")
            }
        })
    }

    private fun getCsjAdManager(): TTAdManager {
        // Fetched fresh from TTAdSdk on each call rather than stored.
        return TTAdSdk.getAdManager()
    }

    fun createAdSlot(adCodeID: String, uid: String, adCount: Int = 1, isFeed: Boolean = false,
                     supportDeepLink: Boolean = true, imageWidth: Int = 640, imageHeight: Int = 320,
                     isNative: Boolean = false, isInteraction: Boolean = false,
                     expressViewWidth: Float = 0f, expressViewHeight: Float = 0f): AdSlot {
        // Every slot gets the same reward name, a reward amount of 1, the caller's uid,
        // orientation 1 and the fixed media extra string, whatever the ad type.
        val slot: AdSlot.Builder = AdSlot.Builder().setCodeId(adCodeID)
                .setImageAcceptedSize(imageWidth, imageHeight)
                // 代码位是否支持deeplink
                .setSupportDeepLink(supportDeepLink)
                // 需要几条广告
                .setAdCount(adCount)
                .setRewardName("\u91d1\u5e01") // 奖励的名称
                .setRewardAmount(1) // 奖励的数量
                // 用户id
                .setUserID(uid)
                // 竖屏
                .setOrientation(1)
                // 用户透传的信息
                .setMediaExtra("media_extra")
        // If both isFeed and isInteraction are true, the interaction size wins because it is set
        // last.
        if (isFeed) {
            //默认宽度300等比缩放，高度设置0
            slot.setExpressViewAcceptedSize(300F, 0F)
        }
        // No caller here passes isNative, so this branch is reached only from outside this object.
        if (isNative)
            slot.setNativeAdType(1)
        if (isInteraction) {
            slot.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
        }
        return slot.build()
    }

}
