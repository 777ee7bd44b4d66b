/*
 * Places a GDT express ad view into a container and renders it. The top-level function lets Java
 * callers do the same with a FrameLayout.
 */
package com.zenledor.android.mm.business.utils

import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.e.ads.nativ.NativeExpressADView
import com.zenledor.android.common.util.LogUtil

/** Shows a GDT express ad alone in [adContainer] and renders it. */
fun NativeExpressADView.showGdtAdWithAdContainer(adContainer: ViewGroup, channel: String) {
    // Order matters: the view is first detached from any former parent, because adding a view that
    // still has a parent throws. The container is then emptied so the ad is its only child, and
    // render runs once the view is attached.
    LogUtil.i("show gdt ad: $channel")
    (parent as? ViewGroup)?.removeView(this)
    adContainer.removeAllViews()
    adContainer.addView(this)
    render()
}

fun showGdtAdWithAdContainer(adViewGDT: NativeExpressADView, adContainer: FrameLayout, channel: String) =
        adViewGDT.showGdtAdWithAdContainer(adContainer, channel)
