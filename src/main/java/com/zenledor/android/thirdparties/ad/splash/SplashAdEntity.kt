package com.zenledor.android.thirdparties.ad.splash

import com.bytedance.sdk.openadsdk.TTSplashAd

/**
 * 开屏广告. Only a 穿山甲 splash hands its ad over to be shown; 优量汇 and 快手 show themselves in the
 * container they were given. ttSplashAd is also read as getTtSplashAd().
 */
class SplashAdEntity(
    @get:JvmName("ttSplashAd") val ttSplashAd: TTSplashAd? = null,
    val isGdtSplash: Boolean = false,
    val isKsSplash: Boolean = false
) {
    fun getTtSplashAd(): TTSplashAd? = ttSplashAd
}
