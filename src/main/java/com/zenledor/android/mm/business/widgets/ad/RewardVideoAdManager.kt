/*
 * Loads reward videos for each business scene through one shared entry point. Each load method
 * first records a location tag. It then calls the scene-specific load method on the AdLoader
 * registered under "reward_video", passing the current user's invitation code and a new
 * scene-specific load listener that wraps the caller's OnRewardVideoPlayListener. Because this is
 * a singleton object, the location tag is process-wide and each load overwrites it. Results come
 * back to the caller only through the wrapping listener, never from these methods directly.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity

import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.loader.AdLoader

object RewardVideoAdManager {

    private const val TAG = "RewardVideoAdManager"

    private var mListener: OnRewardVideoPlayListener? = null
    /**
     * Holds the location tag of the most recent load, or an empty string for scenes that carry no
     * tag. It is set before the loader call, so it is already in place when loading begins.
     */
    private var mLocation = ""

    /**
     * The lottery scene clears the tag rather than setting one.
     */
    fun loadRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        this.mLocation = ""
        // A new listener is created on every call, so per-load state such as reward verification
        // is not shared between loads.
        AdLoader.getLoader("reward_video").loadLotteryRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, RewardVideoListener(activity, listener)
        )
    }

    fun loadPacketRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "packet"
        AdLoader.getLoader("reward_video").loadPacketRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, PacketRewardVideoListener(activity, listener)
        )
    }

    fun loadGglRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "ggl"
        AdLoader.getLoader("reward_video").loadGglRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, GglRewardVideoLoadListener(activity, listener)
        )
    }

    fun loadSignRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "sign"
        // The sign listener takes the play listener first and the activity second, which differs
        // from the lottery listener; arguments follow each listener's constructor.
        AdLoader.getLoader("reward_video").loadSignRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, RewardVideoSignAdListener(listener, activity)
        )
    }

    fun loadNewerRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "newer"
        AdLoader.getLoader("reward_video").loadNewerRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, NewerRewardVideoAdListener(listener, activity)
        )
    }

    fun loadIdiomRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "idiom"
        AdLoader.getLoader("reward_video").loadIdiomRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, IdiomRewardVideoAdListener(listener, activity)
        )
    }

    /**
     * The H5 scene also clears the tag.
     */
    fun loadH5RewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        this.mLocation = ""
        AdLoader.getLoader("reward_video").loadH5RewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, H5RewardVideoLoadListener(activity, listener)
        )
    }

    fun loadWalkSignRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "walkSign"
        AdLoader.getLoader("reward_video").loadWalkSignRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, WalkSignRewardVideoLoadListener(listener, activity)
        )
    }

    fun loadWalkRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "walk"
        AdLoader.getLoader("reward_video").loadWalkRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, WalkRewardVideoLoadListener(listener, activity)
        )
    }

    fun loadEarlyRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = "early"
        AdLoader.getLoader("reward_video").loadEarlyRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, EarlyRewardVideoLoadListener(listener, activity)
        )
    }

    /**
     * This and the following scenes all reset the tag to empty before loading.
     */
    fun loadSnatchPacketRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = ""
        AdLoader.getLoader("reward_video").loadSnatchPacketRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, RewardVideoSnatchAdListener(activity, listener)
        )
    }

    fun loadCashPacketRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = ""
        // CashPacketRewardVideoLoadListener shows the loaded ad itself and reports the result
        // through onComplete.
        AdLoader.getLoader("reward_video").loadCashPacketRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, CashPacketRewardVideoLoadListener(activity, listener)
        )
    }

    fun loadPhoneSignRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = ""
        AdLoader.getLoader("reward_video").loadPhoneSignRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, PhoneSignRewardVideoListener(listener, activity)
        )
    }

    fun loadPhonePacketRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = ""
        AdLoader.getLoader("reward_video").loadPhonePacketRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, PhonePacketRewardVideoListener(listener, activity)
        )
    }

    fun loadHomeListRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = ""
        AdLoader.getLoader("reward_video").loadHomeListRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, HomeListRewardVideoLoadListener(listener, activity)
        )
    }

    fun loadWithdrawRewardVideo(activity: Activity, listener: OnRewardVideoPlayListener) {
        mLocation = ""
        AdLoader.getLoader("reward_video").loadWithdrawRewardVideoAd(
            BusinessConstants.sCurrentUserInvitationCode, WithdrawRewardVideoLoadListener(activity, listener)
        )
    }

    /**
     * onComplete carries whether the reward was verified. The cash-packet listener reports only
     * through onComplete: false on a load error, true for a gdt result or an empty result, and the
     * verification flag when the ad closes.
     */
    interface OnRewardVideoPlayListener {
        fun onClose()
        fun onComplete(rewardVerify: Boolean)
    }
}
