package com.zenledor.android.common.net

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonObject
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Request signing, JSON bodies and network state.
 */
object NetworkUtil {

    /** Name of the signature field added to every request body. */
    const val SIGN_KEY = "sign"

    private val JSON = MediaType.parse("application/json; charset=utf-8")

    /** Adds the sign over every field already in [json]: add the business fields first. */
    fun addSignParameter(json: JsonObject) {
        val params = linkedMapOf<String, String>()
        json.entrySet().forEach { params[it.key] = if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
        json.addProperty(SIGN_KEY, generateSign(params, NetConstants.SIGN_SECRET))
    }

    fun addSignParameter(json: JSONObject) {
        val params = linkedMapOf<String, String>()
        json.keys().forEach { params[it] = json.get(it).toString() }
        json.put(SIGN_KEY, generateSign(params, NetConstants.SIGN_SECRET))
    }

    /** MD5 (upper case) of the parameters sorted by name as k=v&…, followed by &key=secret. */
    fun generateSign(params: MutableMap<String, String>, secret: String): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + secret
        return EncryptUtils.encryptMD5ToString(text)
    }

    fun generateRequestBodyByJson(json: String): RequestBody = RequestBody.create(JSON, json)

    fun extractNetworkErrorMsg(t: Throwable): String = when (t) {
        is HttpException -> "网络错误(${t.code()})"
        is SocketTimeoutException -> "网络请求超时"
        is ConnectException, is UnknownHostException -> "网络连接失败，请检查网络"
        else -> t.message ?: "未知错误"
    }

    fun getNetworkType(): String {
        val manager = CommonApp.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> "NONE"
            info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
            info.type == ConnectivityManager.TYPE_MOBILE -> "MOBILE"
            else -> "OTHER"
        }
    }

    /** Takes the device's current IPv4 address as the outward address. */
    fun refreshOutNetIP() {
        CommonConstants.sOutNetIPAddress = NetworkUtils.getIPAddress(true)
    }
}
