/*
 * Builds the Retrofit ApiService once, lazily on first access, on a copy of RequestManager's
 * OkHttp client with one extra interceptor. getApiService gives Java callers a static accessor to
 * the same instance.
 */
package com.zenledor.android.mm.business.net.api

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.mm.business.net.TokenManager
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.HttpURLConnection

/**
 * The app's ApiService on CommonConstants.BASE_URL. A request the server turns away for its
 * token (HTTP 401) logs in again through TokenManager and is sent once more.
 */
object Api {

    @get:JvmName("apiService")
    val apiService: ApiService by lazy {
        val client = RequestManager.okHttpClient.newBuilder().addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // Any status other than 401 passes straight through. A 401 from the login path itself
            // also passes through, so a failed login cannot start another login.
            if (response.code() != HttpURLConnection.HTTP_UNAUTHORIZED || chain.request().url().encodedPath() == ApiService.LOGIN_URL) {
                response
            } else {
                // The rejected response is closed before the retry so its connection is released.
                response.close()
                // The refresh runs synchronously on the interceptor's thread. The new token is
                // then read back from SharedPreUtil and set on a copy of the original request.
                // There is only one retry: the second response is returned whatever its code.
                TokenManager.refreshToken()
                val token = SharedPreUtil.getString(CommonConstants.KEY_TOKEN)
                chain.proceed(chain.request().newBuilder().header(RequestManager.TOKEN_HEADER, token).build())
            }
        }.build()
        Retrofit.Builder()
            .baseUrl(CommonConstants.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    @JvmStatic
    fun getApiService(): ApiService = apiService
}
