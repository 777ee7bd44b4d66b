/*
 * Wraps a TTNativeExpressAd or a NativeExpressADView as a multi-item list entry whose item type
 * depends on which ad is set.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.nativ.NativeExpressADView

class NewsFeedAdEntity(var ttFeedAd: TTNativeExpressAd? = null, var nativeExpressADView : NativeExpressADView? = null) : BaseMultiItemEntity() {

    override fun getItemType(): Int {
        // Map the ad's image mode to a list item type
        ttFeedAd?.let {
            // Image modes 3, 2, 4 and 5 give types 9, 10, 11 and 12, and any other mode defaults
            // to 10.
            mItemType = when (it.imageMode) {
                3 -> {
                    9
                }
                2 -> {
                    10
                }
                4 -> {
                    11
                }
                5 -> {
                    12
                }
                else -> {
                    //默认
                    10
                }
            }
        }
        // Runs after the TT check, so 13 wins if both ads are set.
        nativeExpressADView?.let {
            mItemType = 13
        }
        return super.getItemType()
    }
}
