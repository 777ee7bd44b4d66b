package com.zenledor.android.common.net

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonConstants
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one OkHttpClient of the app: it sends the stored token with every request.
 */
object RequestManager {

    /** Header that carries CommonConstants.KEY_TOKEN's value. */
    const val TOKEN_HEADER = "token"

    /**
     * When the system property `king.backend` names a server (http://127.0.0.1:port), every
     * request goes there instead, whatever host it names; the original host stays in the Host
     * header.
     */
    @JvmField
    val backendRedirect = Interceptor { chain ->
        val backend = System.getProperty("king.backend")?.let { HttpUrl.parse(it) }
        val request = chain.request()
        if (backend == null) {
            chain.proceed(request)
        } else {
            val url = request.url().newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build()
            chain.proceed(request.newBuilder().url(url).header("Host", request.url().host()).build())
        }
    }

    @get:JvmName("okHttpClient")
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = SharedPreUtil.getString(CommonConstants.KEY_TOKEN)
                val request = chain.request()
                chain.proceed(if (token.isEmpty()) request else request.newBuilder().header(TOKEN_HEADER, token).build())
            }
            .addInterceptor(backendRedirect)
            .build()
    }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = okHttpClient
}
