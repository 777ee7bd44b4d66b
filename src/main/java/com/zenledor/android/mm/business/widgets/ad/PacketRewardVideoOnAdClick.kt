/*
 * Function object that reports an ad click to the presenter, using uploadResultBean's id and the
 * current time in seconds. It does nothing when either the bean or the presenter is null.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants

internal object PacketRewardVideoOnAdClick : () -> Unit {
    override fun invoke() {
        BusinessConstants.uploadResultBean?.let { BusinessConstants.mAdPresenter?.resultAdData(it.id, System.currentTimeMillis() / 1000, false, false, 0) }
    }

}
