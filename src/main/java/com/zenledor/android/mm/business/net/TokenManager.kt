/*
 * Performs a blocking login POST using RequestUtil's signed body and persists the returned token.
 * execute() runs on the calling thread, so callers need a background thread. The token is saved
 * and "new_installer" is cleared only when the response holds a non-empty data.token. The raw
 * response text is returned in every case.
 */
package com.zenledor.android.mm.business.net

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.net.RequestManager
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

/**
 * Token 管理类
 */
object TokenManager {

    @Throws(IOException::class)
    fun refreshToken(): String {
        val requestBody = RequestUtil.generateLoginRequestBody()
        val request = Request.Builder()
            .url("https://api.app.example/api/user/imeilogin")
            .post(requestBody)
            .build()
        val call = RequestManager.okHttpClient.newCall(request)
        // A missing body becomes "", which skips parsing and is returned unchanged.
        val response = call.execute().body()?.string() ?: ""
        if (response.isNotEmpty()) {
            // Non-JSON text throws JSONException here, which is not covered by the declared
            // IOException.
            val responseJSONObject = JSONObject(response)
            if (responseJSONObject.has("data")) {
                val data = responseJSONObject.getJSONObject("data")
                if (data.has("token")) {
                    val token = data.getString("token")
                    if (token.isNotEmpty()) {
                        val receivedToken = data.getString("token")
                        SharedPreUtil.putString("key_token", receivedToken)
                        SharedPreUtil.putBoolean("new_installer", false)
                    }
                }
            }
        }
        // Callers get the whole response string, not the token itself.
        return response
    }
}
