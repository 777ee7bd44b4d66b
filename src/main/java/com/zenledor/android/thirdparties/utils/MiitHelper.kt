package com.zenledor.android.thirdparties.utils

import android.content.Context
import standin.oaid.OaidClient

/**
 * 移动安全联盟 (MSA) 设备标识: reads the OAID.
 */
class MiitHelper {

    interface AppIdsUpdater {
        fun OnIdsAvailed(isSupport: Boolean, oaid: String?)
    }

    /** The listener hears once, on the main thread. */
    fun getDeviceIds(context: Context, listener: AppIdsUpdater) {
        OaidClient.getIds(context) { isSupport, oaid -> listener.OnIdsAvailed(isSupport, oaid) }
    }
}
