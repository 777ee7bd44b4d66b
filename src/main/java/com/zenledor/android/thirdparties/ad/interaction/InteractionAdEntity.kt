package com.zenledor.android.thirdparties.ad.interaction

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

/**
 * 插屏广告: one of the two is set, by the brand that loaded it.
 */
class InteractionAdEntity(
    var gdtInterationAd: UnifiedInterstitialAD? = null,
    var ttNativeExpressAd: TTNativeExpressAd? = null
)
