package com.zenledor.android.mm.business.ui.activity

import android.location.Location
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.location.LocationManager

/** Hears MainActivity's one location fix; nothing in the app reads the position, so it is only logged. */
class BindLocationServiceListener(private val activity: MainActivity) : LocationManager.OnLocationListener {
    override fun onLocation(location: Location?) {
        if (location != null && !activity.isFinishing) LogUtil.i("location: ${location.latitude},${location.longitude}")
    }
}
