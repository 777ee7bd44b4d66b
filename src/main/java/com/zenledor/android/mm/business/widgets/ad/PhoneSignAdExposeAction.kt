/*
 * Reports an exposure of the given ad's id and location with the current time in seconds, whenever
 * a presenter exists.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

class PhoneSignAdExposeAction(private val ad: RewardVideoEntity) : () -> Unit {
    override fun invoke() {
        BusinessConstants.mAdPresenter?.uploadAdData(ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000)
    }
}
