/*
 * When invoked as a no-argument action, reports a click result for uploadResultBean's id through
 * mAdPresenter, stamped with the current time in seconds.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants

internal object IdiomAdClickAction : () -> Unit {
    override fun invoke() {
        BusinessConstants.mAdPresenter?.let {
            it.resultAdData(BusinessConstants.uploadResultBean!!.id, System.currentTimeMillis() / 1000, false, false, 0L)
        }
    }
}
