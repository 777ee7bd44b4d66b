/*
 * Function object that reports an exposure of the given ad entity, with type code 2, its location
 * and the current time in seconds. Nothing is sent when mAdPresenter is null.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

internal class PacketRewardVideoOnAdExpose(private val ad: RewardVideoEntity) : () -> Unit {

    override fun invoke() {
        BusinessConstants.mAdPresenter?.uploadAdData(
                ad.adConfig.adid.toLong(),
                2,
                ad.adConfig.location,
                System.currentTimeMillis() / 1000
        )
    }
}
