/*
 * A callable bound to one RewardVideoEntity. When invoked, it uploads an exposure for that ad with
 * type 2, its location and the current time in epoch seconds.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

/**
 * 签到激励视频曝光
 */
internal class SignRewardVideoOnAdExpose(private val ad: RewardVideoEntity) : () -> Unit {

    override fun invoke() {
        //上传广告数据
        BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000)
    }
}
