package com.zenledor.android.thirdparties.ad.splash

/**
 * 开屏广告回调. adid and brand name the config that was tried; next() means the splash is over.
 */
interface OnSplashAdLoadListener {
    fun start(adid: String, brand: Int)
    fun tick(millisUntilFinished: Long)
    fun click()
    fun success(ad: SplashAdEntity, adid: String, brand: Int)
    fun error(msg: String, adid: String, brand: Int)
    fun next()
}
