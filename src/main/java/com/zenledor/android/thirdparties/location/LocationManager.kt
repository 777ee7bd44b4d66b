package com.zenledor.android.thirdparties.location

import android.location.Location
import com.zenledor.android.common.core.CommonApp
import standin.location.LocationClient

/**
 * 定位
 */
object LocationManager {

    interface OnLocationListener {
        /** location is null when there is no permission or no fix. */
        fun onLocation(location: Location?)
    }

    /**
     * Asks for one fix; the listener hears once, on the main thread.
     */
    fun createLocation(listener: OnLocationListener) {
        LocationClient.requestOnce(CommonApp.context) { listener.onLocation(it) }
    }
}
