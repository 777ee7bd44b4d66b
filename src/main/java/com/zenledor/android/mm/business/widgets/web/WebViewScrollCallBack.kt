/*
 * Gets CustomWebView's new and previous scroll origins on each change.
 */
package com.zenledor.android.mm.business.widgets.web

interface WebViewScrollCallBack {
    fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
}
