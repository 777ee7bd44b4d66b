/*
 * Reports a click on the current upload result with the time in seconds, and does nothing if
 * either shared value is null.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants

object PhoneSignAdClickAction : () -> Unit {
    override fun invoke() {
        BusinessConstants.uploadResultBean?.let {
            BusinessConstants.mAdPresenter?.resultAdData(it.id, System.currentTimeMillis() / 1000, false, false, 0L)
        }
    }
}
