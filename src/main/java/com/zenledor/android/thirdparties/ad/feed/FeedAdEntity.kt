package com.zenledor.android.thirdparties.ad.feed

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.kwad.sdk.api.KsFeedAd
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * 信息流广告
 */
class FeedAdEntity(
    var ttFeedAd: TTNativeExpressAd? = null,
    var nativeExpressADView: NativeExpressADView? = null,
    var ksAdView:KsFeedAd? = null
)
