/*
 * Reward video callbacks: the load result, then clicks and exposures, each with its entity.
 */
package com.zenledor.android.thirdparties.ad.video

/**
 * 激励视频回调
 */
interface OnRewardVideoAdLoadListener {
    fun success(ad: RewardVideoEntity)
    fun error(msg: String)
    fun onAdClick(ad: RewardVideoEntity)
    fun onAdExpose(ad: RewardVideoEntity)
}
