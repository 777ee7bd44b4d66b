/*
 * WebView that forwards each scroll change to one listener, if one is set.
 */
package com.zenledor.android.mm.business.widgets.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that reports its scroll changes.
 */
class CustomWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * Holds only one listener; setting another replaces it.
     */
    private var mScrollChangeListener: WebViewScrollCallBack? = null

    fun setScrollChangeListener(listener: WebViewScrollCallBack) {
        mScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // super runs first, so the listener hears of the change after the WebView has handled it.
        super.onScrollChanged(l, t, oldl, oldt)
        mScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
    }
}
