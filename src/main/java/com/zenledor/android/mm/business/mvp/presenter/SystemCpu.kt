package com.zenledor.android.mm.business.mvp.presenter

import android.os.Build
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** The device's CPU, sent with reward requests: abi and cores, and the hardware name when [full]. */
fun getSystemCPU(full: Boolean): JsonElement {
    val json = JsonObject()
    json.addProperty("abi", Build.SUPPORTED_ABIS.firstOrNull() ?: "")
    json.addProperty("cores", Runtime.getRuntime().availableProcessors())
    if (full) json.addProperty("hardware", Build.HARDWARE)
    return json
}
