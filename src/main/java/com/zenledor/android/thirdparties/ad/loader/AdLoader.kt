/*
 * Keeps the ad placement configuration that every loader shares, and hands out one cached loader
 * object per ad format. setupAdConfigs takes a full list of AdConfig entries and sorts them into
 * per-placement groups by their location number. It then overwrites the matching companion-level
 * lists in place, so code that kept a reference to one of those lists sees the new contents.
 * getLoader lazily builds and caches a subclass for the feed, interaction, splash or reward-video
 * format. The open load methods are the per-placement entry points, and each does nothing here, so
 * a placement works only on a subclass that overrides its method.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.view.View
import android.view.ViewGroup
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener

/**
 * Base type for the four format loaders that getLoader builds. The cache and the config lists live
 * in the companion object, so every instance shares them and none holds its own copy.
 */
abstract class AdLoader {

    /**
     * Everything in this object is process-wide state. The config lists start empty and stay empty
     * until setupAdConfigs fills them, so a loader that reads one before that call finds nothing
     * to use.
     */
    companion object {
        /**
         * These are the only keys getLoader accepts, and any other string makes it throw. Pass
         * these constants rather than hand-typed literals so a typo cannot reach the else branch.
         */
        const val LOADER_TYPE_FEED = "feed"
        const val LOADER_TYPE_INTERACTION = "interaction"
        const val LOADER_TYPE_SPLASH = "splash"
        const val LOADER_TYPE_REWARD_VIDEO = "reward_video"
        const val SPLASH_AD_CONTAINER_HEIGHT_PERCENT = 0.85
        /**
         * Cache keyed by the type string, holding at most one loader per key. Nothing in this
         * class removes an entry, so a loader, once built, stays in the map for the life of the
         * process.
         */
        private val mLoaders = mutableMapOf<String, AdLoader>()
        /**
         * Each list here is a val created once. It is only ever changed by clear and addAll and
         * never reassigned, so a reference taken before a refresh stays valid and shows later
         * refreshes.
         */
        internal val sSplashAdConfigList = mutableListOf<AdConfig>() //开屏广告数据源
        internal val sNewsFeedAdConfigList = mutableListOf<AdConfig>() //信息流广告数据源
        internal val sLotteryBottomFeedAdConfigList = mutableListOf<AdConfig>() //抽奖底部信息流数据源
        internal val sLotteryRewardFeedAdConfigList = mutableListOf<AdConfig>() //抽奖奖励信息流数据源
        internal val sDailyInteractionAdConfigList = mutableListOf<AdConfig>() //每日红包插屏广告数据源
        internal val sLotteryInteractionAdConfigList = mutableListOf<AdConfig>() //抽奖插屏广告数据源
        internal val sLotteryRewardVideoAdConfigList = mutableListOf<AdConfig>() //抽奖视频广告数据源
        internal val sPacketRewardVideoAdConfigList = mutableListOf<AdConfig>() //红包视频广告数据源
        internal val sGglFeedAdConfigList = mutableListOf<AdConfig>() //ggl信息流数据源
        internal val sGglRewardVideoAdConfigList = mutableListOf<AdConfig>() //ggl视频广告数据源
        internal val sIdiomRewardVideoAdConfigList = mutableListOf<AdConfig>() //成语广告数据源
        internal val sIdiomFeedAdConfigList = mutableListOf<AdConfig>() //成语信息流广告数据源
        internal val sNewsDetailFeedAdConfigList = mutableListOf<AdConfig>() //新闻详情信息流广告数据源
        internal val sNewsDetailBottomFeedAdConfigList = mutableListOf<AdConfig>() //新闻详情底部信息流广告数据源
        internal val sSignRewardVideoAdConfigList = mutableListOf<AdConfig>() //签到广告数据源
        internal val sNewerRewardVideoAdConfigList = mutableListOf<AdConfig>() //新手任务广告数据源
        internal val sGglInteractionAdConfigList = mutableListOf<AdConfig>() //ggl插屏广告数据源
        internal val sNewsInteractionAdConfigList = mutableListOf<AdConfig>() //新闻插屏广告数据源
        internal val sH5InteractionAdConfigList = mutableListOf<AdConfig>() //H5插屏广告数据源
        internal val sH5RewardVideoAdConfigList = mutableListOf<AdConfig>() //H5通用视频广告数据源
        internal val sWalkSignUpRewardVideoAdConfigList = mutableListOf<AdConfig>() //步数运动签到广告数据源
        internal val sWalkRewardVideoAdConfigList = mutableListOf<AdConfig>() //步数运动广告数据源
        internal val sEarlyRewardVideoAdConfigList = mutableListOf<AdConfig>() //早起完成广告数据源
        internal val sSnatchPacketRewardVideoAdConfigList = mutableListOf<AdConfig>() //抢红包广告数据源
        internal val sCashPacketRewardVideoAdConfigList = mutableListOf<AdConfig>() //现金红包广告数据源
        internal val sPhoneSignRewardVideoAdConfigList = mutableListOf<AdConfig>() //手机版签到数据源
        internal val sPhonePacketRewardVideoAdConfigList = mutableListOf<AdConfig>() //手机版红包数据源
        internal val sHomeListRewardVideoAdConfigList = mutableListOf<AdConfig>() //手机版首页列表广告数据源
        internal val sWithdrawRewardVideoAdConfigList = mutableListOf<AdConfig>() //手机版提现广告数据源
        /**
         * Unlike the internal lists above, these three are public, so code outside the module can
         * read them and also change their contents directly.
         */
        val sMainFrameAdConfigList = mutableListOf<AdConfig>() //主框架广告数据源
        val sHallFrameAdConfigList = mutableListOf<AdConfig>() //大厅框架广告数据源
        val sPacketFrameAdConfigList = mutableListOf<AdConfig>() //红包框架广告数据源

        /**
         * Returns the cached loader for type and creates it only on the first request. For
         * example, two calls with LOADER_TYPE_FEED return the same FeedAdLoader instance, so state
         * held by that instance carries over between callers.
         */
        fun getLoader(type: String): AdLoader {
            // Cache hit: the method returns before the when block, so a second instance is never
            // built for a known key.
            mLoaders[type]?.let {
                return it
            }
            // Each branch must yield an AdLoader subclass, because the result is stored in a map
            // typed to AdLoader.
            val loader = when (type) {
                LOADER_TYPE_SPLASH -> {
                    SplashAdLoader()
                }
                LOADER_TYPE_FEED -> {
                    FeedAdLoader()
                }
                LOADER_TYPE_INTERACTION -> {
                    InteractionAdLoader()
                }
                LOADER_TYPE_REWARD_VIDEO -> {
                    RewardVideoAdLoader()
                }
                else -> {
                    // An unknown type throws before anything is cached. A bad key therefore leaves
                    // no entry in mLoaders, and every retry with it throws again.
                    throw IllegalArgumentException("loader type not exist!!!")
                }
            }
            // The loader is stored only after construction has succeeded, so a constructor that
            // throws leaves the map unchanged.
            mLoaders[type] = loader
            return loader
        }

        /**
         * Rebuilds every placement list from one full snapshot. Entries are first grouped into
         * fresh local lists, and then each shared list is cleared and refilled from its group,
         * keeping input order and any duplicates. A placement missing from adsense ends up empty
         * instead of keeping its old entries, so each call replaces the whole configuration rather
         * than merging into it. Example: locations [101, 2, 101, 99] give the splash list two
         * entries in input order and the news feed list one. The 99 is logged and dropped, and the
         * other 29 managed lists are cleared. An empty adsense clears all 31.
         */
        internal fun setupAdConfigs(adsense: List<AdConfig>) {
            val splashAds = mutableListOf<AdConfig>() //开屏广告列表
            val newsFeedAds = mutableListOf<AdConfig>() //新闻信息流广告列表
            val lotteryBottomFeedAds = mutableListOf<AdConfig>() //抽奖底部信息流数据源
            val lotteryRewardFeedAds = mutableListOf<AdConfig>() //抽奖奖励信息流数据源
            val dailyInteractionAds = mutableListOf<AdConfig>() //每日红包插屏广告列表
            val lotteryInteractionAds = mutableListOf<AdConfig>() //抽奖插屏广告列表
            val lotteryVideoAds = mutableListOf<AdConfig>() //抽奖广告列表
            val mainFrameAds = mutableListOf<AdConfig>() //主框架广告列表
            val redPacketHallAds = mutableListOf<AdConfig>() //红包大厅广告列表
            val packetVideoAds = mutableListOf<AdConfig>() //红包视频广告列表
            val gglFeedAds = mutableListOf<AdConfig>() //ggl信息流
            val gglVideoAds = mutableListOf<AdConfig>() //ggl视频广告
            val idiomVideoAds = mutableListOf<AdConfig>() //成语视频广告
            val idiomFeedAds = mutableListOf<AdConfig>() //成语信息流广告
            val newsDetailFeedAds = mutableListOf<AdConfig>() //新闻详情信息流广告
            val newsDetailBottomFeedAds = mutableListOf<AdConfig>() //新闻详情底部信息流广告
            val signVideoAds = mutableListOf<AdConfig>() //签到广告列表
            val newerVideoAds = mutableListOf<AdConfig>() //新手任务广告列表
            val gglInteractionAds = mutableListOf<AdConfig>() //ggl插屏广告列表
            val newsInteractionAds = mutableListOf<AdConfig>() //新闻插屏广告列表
            val h5VideoAds = mutableListOf<AdConfig>() //H5通用视频广告数据源
            val h5InteractionAds = mutableListOf<AdConfig>() //H5通用插屏广告数据源
            val walkSignVideoAds = mutableListOf<AdConfig>() //步数运动签到广告列表
            val walkVideoAds = mutableListOf<AdConfig>() //步数运动广告列表
            val earlyVideoAds = mutableListOf<AdConfig>() //早起完成广告列表
            val snatchPacketVideoAds = mutableListOf<AdConfig>() //抢红包广告列表
            val cashPacketVideoAds = mutableListOf<AdConfig>() //现金红包广告位
            val phoneSignVideoAds = mutableListOf<AdConfig>() //手机版签到广告
            val phonePacketVideoAds = mutableListOf<AdConfig>() //手机版红包广告
            val homeListVideoAds = mutableListOf<AdConfig>() //手机版首页列表广告
            val withdrawVideoAds = mutableListOf<AdConfig>() //手机版提现广告
            // 按广告位位置编号分组
            adsense.forEach { config ->
                when (config.location) {
                    // Branch order in this when carries no meaning, because every branch matches
                    // one distinct number. Reordering branches or adding a new number leaves the
                    // existing routing unchanged.
                    101 -> {
                        splashAds.add(config)
                    }
                    2 -> {
                        newsFeedAds.add(config)
                    }
                    3 -> {
                        dailyInteractionAds.add(config)
                    }
                    106 -> {
                        lotteryBottomFeedAds.add(config)
                    }
                    126 -> {
                        lotteryRewardFeedAds.add(config)
                    }
                    // Location 6 reaches sLotteryRewardVideoAdConfigList through
                    // setupLotteryVideoAdData, whose name leaves out the word Reward.
                    6 -> {
                        lotteryVideoAds.add(config)
                    }
                    7 -> {
                        lotteryInteractionAds.add(config)
                    }
                    // Locations 8 and 9 feed two of the public frame lists. Location 8 ends in
                    // sMainFrameAdConfigList, and location 9 ends in sHallFrameAdConfigList
                    // through setupRedPacketHallAdData.
                    8 -> {
                        mainFrameAds.add(config)
                    }
                    9 -> {
                        redPacketHallAds.add(config)
                    }
                    // Location 11 ends in sPacketRewardVideoAdConfigList through
                    // setupPacketVideoData.
                    11 -> {
                        packetVideoAds.add(config)
                    }
                    12 -> {
                        gglFeedAds.add(config)
                    }
                    13 -> {
                        gglVideoAds.add(config)
                    }
                    // Location 18 goes to the idiom feed group and 17 to the idiom video group.
                    // The same crossed order holds just below: 16 is the plain news detail feed
                    // and 15 the bottom one.
                    18 -> {
                        idiomFeedAds.add(config)
                    }
                    17 -> {
                        idiomVideoAds.add(config)
                    }
                    16 -> {
                        newsDetailFeedAds.add(config)
                    }
                    15 -> {
                        newsDetailBottomFeedAds.add(config)
                    }
                    19 -> {
                        signVideoAds.add(config)
                    }
                    20 -> {
                        newerVideoAds.add(config)
                    }
                    21 -> {
                        gglInteractionAds.add(config)
                    }
                    22 -> {
                        newsInteractionAds.add(config)
                    }
                    // Locations 23 and 24 are the H5 pair: 23 fills the reward video list and 24
                    // the interaction list.
                    23 -> {
                        h5VideoAds.add(config)
                    }
                    24 -> {
                        h5InteractionAds.add(config)
                    }
                    26 -> {
                        walkSignVideoAds.add(config)
                    }
                    27 -> {
                        walkVideoAds.add(config)
                    }
                    28 -> {
                        earlyVideoAds.add(config)
                    }
                    29 -> {
                        snatchPacketVideoAds.add(config)
                    }
                    30 -> {
                        cashPacketVideoAds.add(config)
                    }
                    31 -> {
                        phoneSignVideoAds.add(config)
                    }
                    32 -> {
                        phonePacketVideoAds.add(config)
                    }
                    33 -> {
                        homeListVideoAds.add(config)
                    }
                    34 -> {
                        withdrawVideoAds.add(config)
                    }
                    else -> {
                        LogUtil.i("unknown ad config location: $config")
                    }
                }
            }
            // Publishing starts only after the whole input has been grouped. Each shared list
            // therefore goes from its old contents to its complete new group in one
            // clear-and-addAll step. Every setup call writes a different shared list, so the order
            // of these calls does not change the result.
            setupSplashAdData(splashAds)
            setupNewsFeedAdData(newsFeedAds)
            setupLotteryBottomFeedAdData(lotteryBottomFeedAds)
            setupLotteryRewardFeedAdData(lotteryRewardFeedAds)
            setupLotteryVideoAdData(lotteryVideoAds)
            setupDailyInteractionAdData(dailyInteractionAds)
            setupLotteryInteractionAdData(lotteryInteractionAds)
            setupMainFrameAdData(mainFrameAds)
            setupRedPacketHallAdData(redPacketHallAds)
            setupPacketVideoData(packetVideoAds)
            setupGglFeedAdData(gglFeedAds)
            setupGglVideoData(gglVideoAds)
            setupIdiomFeedAdData(idiomFeedAds)
            setupIdiomVideoData(idiomVideoAds)
            setupNewsDetailFeedAdData(newsDetailFeedAds)
            setupNewsDetailBottomFeedAdData(newsDetailBottomFeedAds)
            setupSignVideoData(signVideoAds)
            setupNewerVideoData(newerVideoAds)
            setupGglInteractionAdData(gglInteractionAds)
            setupNewsInteractionAdData(newsInteractionAds)
            setupH5VideoData(h5VideoAds)
            setupH5InteractionAdData(h5InteractionAds)
            setupWalkSignVideoData(walkSignVideoAds)
            setupWalkVideoData(walkVideoAds)
            setupEarlyVideoData(earlyVideoAds)
            setupSnatchPacketVideoData(snatchPacketVideoAds)
            setupCashPacketVideoData(cashPacketVideoAds)
            setupPhoneSignVideoData(phoneSignVideoAds)
            setupPhonePacketVideoData(phonePacketVideoAds)
            setupHomeListVideoData(homeListVideoAds)
            setupWithdrawVideoData(withdrawVideoAds)
        }

        /**
         * Every setup helper below follows this pattern: clear first, then addAll. The list then
         * equals the new group exactly. Without the clear, each call would append to the previous
         * entries and leave duplicates behind. This helper writes sHallFrameAdConfigList, the
         * location 9 group.
         */
        private fun setupRedPacketHallAdData(redHallAdList: List<AdConfig>) {
            sHallFrameAdConfigList.clear()
            sHallFrameAdConfigList.addAll(redHallAdList)
        }

        private fun setupMainFrameAdData(mainFrameAdList: List<AdConfig>) {
            sMainFrameAdConfigList.clear()
            sMainFrameAdConfigList.addAll(mainFrameAdList)
        }

        private fun setupDailyInteractionAdData(interactionAdList: List<AdConfig>) {
            sDailyInteractionAdConfigList.clear()
            sDailyInteractionAdConfigList.addAll(interactionAdList)
        }

        private fun setupLotteryInteractionAdData(interactionAdList: List<AdConfig>) {
            sLotteryInteractionAdConfigList.clear()
            sLotteryInteractionAdConfigList.addAll(interactionAdList)
        }

        /**
         * Fills the list that holds only location 101 entries, the one group routed from a
         * three-digit number besides 106 and 126.
         */
        private fun setupSplashAdData(adConfigs: List<AdConfig>) {
            sSplashAdConfigList.clear()
            sSplashAdConfigList.addAll(adConfigs)
        }

        private fun setupLotteryBottomFeedAdData(adConfigs: List<AdConfig>) {
            sLotteryBottomFeedAdConfigList.clear()
            sLotteryBottomFeedAdConfigList.addAll(adConfigs)
        }

        private fun setupLotteryRewardFeedAdData(adConfigs: List<AdConfig>) {
            sLotteryRewardFeedAdConfigList.clear()
            sLotteryRewardFeedAdConfigList.addAll(adConfigs)
        }

        /**
         * Writes the lottery reward video list even though the helper's name says only Video.
         */
        private fun setupLotteryVideoAdData(adConfigs: List<AdConfig>) {
            sLotteryRewardVideoAdConfigList.clear()
            sLotteryRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupNewsFeedAdData(adConfigs: List<AdConfig>) {
            sNewsFeedAdConfigList.clear()
            sNewsFeedAdConfigList.addAll(adConfigs)
        }

        private fun setupPacketVideoData(adConfigs: List<AdConfig>) {
            sPacketRewardVideoAdConfigList.clear()
            sPacketRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupGglFeedAdData(adConfigs: List<AdConfig>) {
            sGglFeedAdConfigList.clear()
            sGglFeedAdConfigList.addAll(adConfigs)
        }

        private fun setupGglVideoData(adConfigs: List<AdConfig>) {
            sGglRewardVideoAdConfigList.clear()
            sGglRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupIdiomFeedAdData(adConfigs: List<AdConfig>) {
            sIdiomFeedAdConfigList.clear()
            sIdiomFeedAdConfigList.addAll(adConfigs)
        }

        private fun setupIdiomVideoData(adConfigs: List<AdConfig>) {
            sIdiomRewardVideoAdConfigList.clear()
            sIdiomRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupNewsDetailFeedAdData(adConfigs: List<AdConfig>) {
            sNewsDetailFeedAdConfigList.clear()
            sNewsDetailFeedAdConfigList.addAll(adConfigs)
        }

        private fun setupNewsDetailBottomFeedAdData(adConfigs: List<AdConfig>) {
            sNewsDetailBottomFeedAdConfigList.clear()
            sNewsDetailBottomFeedAdConfigList.addAll(adConfigs)
        }

        private fun setupSignVideoData(adConfigs: List<AdConfig>) {
            sSignRewardVideoAdConfigList.clear()
            sSignRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupNewerVideoData(adConfigs: List<AdConfig>) {
            sNewerRewardVideoAdConfigList.clear()
            sNewerRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupGglInteractionAdData(interactionAdList: List<AdConfig>) {
            sGglInteractionAdConfigList.clear()
            sGglInteractionAdConfigList.addAll(interactionAdList)
        }

        private fun setupNewsInteractionAdData(interactionAdList: List<AdConfig>) {
            sNewsInteractionAdConfigList.clear()
            sNewsInteractionAdConfigList.addAll(interactionAdList)
        }

        private fun setupH5InteractionAdData(interactionAdList: List<AdConfig>) {
            sH5InteractionAdConfigList.clear()
            sH5InteractionAdConfigList.addAll(interactionAdList)
        }

        /**
         * Receives the location 23 group and fills sH5RewardVideoAdConfigList. The parameter name
         * interactionAdList does not change which list it writes.
         */
        private fun setupH5VideoData(interactionAdList: List<AdConfig>) {
            sH5RewardVideoAdConfigList.clear()
            sH5RewardVideoAdConfigList.addAll(interactionAdList)
        }

        /**
         * Takes the location 26 group; the target list is sWalkSignUpRewardVideoAdConfigList, not
         * the plain walk list that location 27 fills.
         */
        private fun setupWalkSignVideoData(adConfigs: List<AdConfig>) {
            sWalkSignUpRewardVideoAdConfigList.clear()
            sWalkSignUpRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupWalkVideoData(adConfigs: List<AdConfig>) {
            sWalkRewardVideoAdConfigList.clear()
            sWalkRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupEarlyVideoData(adConfigs: List<AdConfig>) {
            sEarlyRewardVideoAdConfigList.clear()
            sEarlyRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupSnatchPacketVideoData(adConfigs: List<AdConfig>) {
            sSnatchPacketRewardVideoAdConfigList.clear()
            sSnatchPacketRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupCashPacketVideoData(adConfigs: List<AdConfig>) {
            sCashPacketRewardVideoAdConfigList.clear()
            sCashPacketRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupPhoneSignVideoData(adConfigs: List<AdConfig>) {
            sPhoneSignRewardVideoAdConfigList.clear()
            sPhoneSignRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupPhonePacketVideoData(adConfigs: List<AdConfig>) {
            sPhonePacketRewardVideoAdConfigList.clear()
            sPhonePacketRewardVideoAdConfigList.addAll(adConfigs)
        }

        private fun setupHomeListVideoData(adConfigs: List<AdConfig>) {
            sHomeListRewardVideoAdConfigList.clear()
            sHomeListRewardVideoAdConfigList.addAll(adConfigs)
        }

        /**
         * Last helper called by setupAdConfigs; it takes the location 34 group.
         */
        private fun setupWithdrawVideoData(adConfigs: List<AdConfig>) {
            sWithdrawRewardVideoAdConfigList.clear()
            sWithdrawRewardVideoAdConfigList.addAll(adConfigs)
        }

    }

    /**
     * Only the splash entry point takes a ViewGroup and a separate View besides uid and listener.
     * The base body ignores all of them and never calls the listener, so a loader that does not
     * override this never reports any result.
     */
    open fun loadSplashAd(
        adContainer: ViewGroup, skipContainer: View, uid: String,
        listener: OnSplashAdLoadListener
    ) {
    }

    /**
     * Feed placements share OnFeedAdLoadListener. If the subclass returned by getLoader does not
     * override this method, a caller waiting on the listener gets no callback at all.
     */
    open fun loadNewsFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    open fun loadLotteryBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    open fun loadLotteryRewardFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    /**
     * Interaction placements use OnInteractionAdLoadListener. Like every load method here, this
     * default returns at once and does nothing with uid.
     */
    open fun loadDailyInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
    }

    open fun loadLotteryInteractionAd(
        uid: String,
        listener: OnInteractionAdLoadListener
    ) {
    }

    /**
     * Reward-video placements use OnRewardVideoAdLoadListener. The base class keeps no per-call
     * state, so overriding one of these methods affects no other placement.
     */
    open fun loadLotteryRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }

    open fun loadPacketRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }

    /**
     * Feed entry point for the placement whose configs come from location 12.
     */
    open fun loadGglFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    /**
     * Reward-video entry point for the placement whose configs come from location 13.
     */
    open fun loadGglRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
    }

    open fun loadIdiomRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
    }

    open fun loadIdiomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    open fun loadNewsDetailFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    open fun loadNewsDetailBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
    }

    /**
     * Reward-video entry point paired with location 19; a non-overriding loader leaves the
     * caller's listener without any callback.
     */
    open fun loadSignRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
    }


    open fun loadNewerRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
    }


    /**
     * Interaction entry point paired with location 21, handled through the interaction listener
     * type.
     */
    open fun loadGglInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
    }

    open fun loadNewsInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
    }

    open fun loadH5InteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
    }

    /**
     * Reward-video entry point paired with location 23, the same group that setupH5VideoData
     * stores.
     */
    open fun loadH5RewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
    }

    open fun loadWalkSignRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }

    /**
     * Reward-video entry point paired with location 27; the sign-up variant above it pairs with
     * 26.
     */
    open fun loadWalkRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {
    }

    open fun loadEarlyRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }

    /**
     * Reward-video entry point paired with location 29.
     */
    open fun loadSnatchPacketRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }
    /**
     * Reward-video entry point paired with location 30.
     */
    open fun loadCashPacketRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }

    /**
     * Reward-video entry point paired with location 31.
     */
    open fun loadPhoneSignRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }
    /**
     * Reward-video entry point paired with location 32.
     */
    open fun loadPhonePacketRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }
    /**
     * Reward-video entry point paired with location 33.
     */
    open fun loadHomeListRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }
    /**
     * Reward-video entry point paired with location 34. Like every open method in this class, its
     * default does nothing until a subclass overrides it.
     */
    open fun loadWithdrawRewardVideoAd(
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
    }

}
