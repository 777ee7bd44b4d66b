package com.zenledor.android.common.core

object CommonConstants {
    /**
     * 生产环境 base URL 地址
     */
    private const val PROD_URL = "https://api.king.example"

    /**
     * 测试环境 base URL 地址
     */
    private const val TEST_URL = "http://203.0.113.10:81"

    /**
     * 是否是生产环境
     */
    fun isProductEnvironment(): Boolean {
        // BASE_URL is fixed at compile time to PROD_URL, so this always returns true and
        // isTestEnvironment always returns false.
        return BASE_URL == PROD_URL
    }

    /**
     * 是否是测试环境
     */
    fun isTestEnvironment(): Boolean {
        return BASE_URL == TEST_URL
    }

    /** The same, for callers that read it as a property. */
    @get:JvmName("testEnvironment")
    val isTestEnvironment: Boolean get() = isTestEnvironment()

    /**
     * 当前打包版本使用的 base URL
     */
    const val BASE_URL = PROD_URL

    /**
     * 缓存路径 -> /data/data/package/cache
     */
    val cacheDir: String = CommonApp.context.cacheDir.absolutePath

    /**
     * Token Key
     */
    const val KEY_TOKEN = "key_token"

    /**
     * 极光推送 Registration ID Key
     */
    const val KEY_JP_REGISTRATION_ID = "key_jp_registrationId"

    /**
     * 外网 IP 地址
     */
    var sOutNetIPAddress: String = ""
}
