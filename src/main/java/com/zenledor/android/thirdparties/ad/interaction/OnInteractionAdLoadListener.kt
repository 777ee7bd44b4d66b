package com.zenledor.android.thirdparties.ad.interaction

/**
 * 插屏广告加载回调; close() follows the shown ad's dismissal.
 */
interface OnInteractionAdLoadListener {
    fun close()
    fun success(ads: MutableList<InteractionAdEntity>)
    fun error(msg: String)
}
