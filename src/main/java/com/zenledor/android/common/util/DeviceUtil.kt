package com.zenledor.android.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import com.zenledor.android.common.core.CommonApp

/**
 * 设备标识
 */
object DeviceUtil {

    /**
     * The IMEI where the system gives it (phone permission, before Android 10), else oaid, else
     * ANDROID_ID.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmOverloads
    fun getImei(oaid: String = ""): String {
        val context = CommonApp.context
        val imei = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (e: Exception) {
            null
        }
        if (!imei.isNullOrEmpty()) return imei
        return oaid.ifEmpty { Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "" }
    }
}
