package com.zenledor.android.mm.business.widgets.ad

/**
 * 开屏广告动作回调: click() on an ad tap, next() when the splash is over.
 */
interface OnSplashActionListener {
    fun click()
    fun next()
}
