/*
 * Stores on every battery broadcast whether the device is charging.
 */
package com.zenledor.android.mm.business.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * Keeps BusinessConstants.isCharging in step with ACTION_BATTERY_CHANGED.
 */
class ChargeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent returns and leaves the flag as it was. A missing extra gives -1, which
        // counts as not charging.
        val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: return
        // A full battery still on the charger also counts as charging.
        BusinessConstants.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }
}
