/*
 * Reads device identifiers and state through the application context held by CommonApp. Each
 * identifier read goes through read, which turns a null result or any thrown exception into an
 * empty string, so callers get "" rather than a crash. getImei chains three sources with ifEmpty,
 * and imei2andMeid packs two of the reads into a JSON array.
 */
package com.zenledor.android.common.util

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.telephony.TelephonyManager
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.zenledor.android.common.core.CommonApp

/**
 * Device identity and state. Ids the system refuses (no permission, newer Android) come back
 * empty, and getImei falls back to the OAID, then to ANDROID_ID.
 */
@SuppressLint("MissingPermission", "HardwareIds")
object DeviceUtil {

    private val telephony: TelephonyManager?
        get() = CommonApp.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /**
     * Catching Exception covers the SecurityException a telephony read can throw without
     * permission; the caller sees "" the same as for a null value.
     */
    private fun read(block: () -> String?): String = try {
        block() ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Each ifEmpty runs only when the step before gave "": slot 0's IMEI, else the oaid argument
     * (default "", so passed over), else ANDROID_ID, which may itself be "".
     */
    fun getImei(oaid: String = ""): String = read { telephony?.getImei(0) }.ifEmpty { oaid }.ifEmpty { androidId() }

    @get:JvmName("imei2")
    val imei2: String
        get() = read { telephony?.getImei(1) }

    fun getImei2(): String = imei2

    fun getMEID(): String = read { telephony?.getMeid(0) }

    /** The second IMEI and the MEID, as sent at registration. */
    val imei2andMeid: JsonElement
        get() = JsonArray().apply {
            // The order is fixed: second IMEI first, MEID second; either element can be "" when
            // unreadable.
            add(imei2)
            add(getMEID())
        }

    private fun androidId(): String = read { Settings.Secure.getString(CommonApp.context.contentResolver, Settings.Secure.ANDROID_ID) }

    fun getDevice(): String = Build.DEVICE ?: ""

    fun getMacAddress(): String =
        read { (CommonApp.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.macAddress }

    fun getPhoneBrand(): String = Build.BRAND ?: ""

    /** 1 on an emulator, else 0. */
    fun getSystemEmulator(): Int = if (isSimulator(CommonApp.context)) 1 else 0

    /** The id Xianwan and similar walls take: the IMEI, else the OAID-free fallback. */
    fun getXwImei(context: Context): String = getImei()

    fun hasSimCard(context: Context): Boolean =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simState == TelephonyManager.SIM_STATE_READY

    /**
     * True when any one of the build fingerprint, model or hardware strings matches an emulator
     * marker, such as a hardware string containing "ranchu".
     */
    fun isSimulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK") ||
                Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")

    fun isVpnUsed(): Boolean {
        val manager = CommonApp.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as no VPN.
        val network = manager.activeNetwork ?: return false
        return manager.getNetworkCapabilities(network)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Saves [bitmap] as a JPEG into the system gallery. */
    fun saveToSystemGallery(context: Context, bitmap: Bitmap) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "qr_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // If the media store refuses the insert, nothing is written and the method returns without
        // error.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // Quality 100 is JPEG's highest setting; use closes the stream even when compress throws.
        context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
