/*
 * Holds one RewardVideoEntity and, when invoked, uploads its adid and location through
 * mAdPresenter with the constant 2 and the current time in seconds.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

internal class IdiomAdExposeAction(private val ad: RewardVideoEntity) : () -> Unit {
    override fun invoke() {
        BusinessConstants.mAdPresenter?.let {
            it.uploadAdData(ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000)
        }
    }
}
