package com.zenledor.android.thirdparties.ad.manager

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener

/**
 * 穿山甲插屏加载回调: wraps each loaded ad in an InteractionAdEntity. A null or empty list is an
 * error, so success always gets at least one entity.
 */
class InteractionExpressAdListener(private val listener: OnInteractionAdLoadListener) :
    TTAdNative.NativeExpressAdListener {

    override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
        if (ads.isNullOrEmpty()) {
            listener.error("csj interaction ads are empty")
        } else {
            listener.success(ads.mapTo(mutableListOf()) { InteractionAdEntity(ttNativeExpressAd = it) })
        }
    }

    override fun onError(code: Int, message: String?) {
        listener.error("code: $code, message: $message")
    }
}
