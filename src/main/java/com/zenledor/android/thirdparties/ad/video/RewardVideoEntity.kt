package com.zenledor.android.thirdparties.ad.video

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.zenledor.android.thirdparties.ad.AdConfig

/**
 * 激励视频: one of the two ads is set, with the config that served it.
 */
class RewardVideoEntity(
    val ttRewardVideoAd: TTRewardVideoAd?,
    val gdtRewardVideoAd: RewardVideoAD?,
    var adConfig: AdConfig
)
