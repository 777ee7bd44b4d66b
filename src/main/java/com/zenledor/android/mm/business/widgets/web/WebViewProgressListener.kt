/*
 * Callback for a page's load progress each time it changes.
 */
package com.zenledor.android.mm.business.widgets.web

interface WebViewProgressListener {
    fun onProgressChanged(newProgress: Int)
}
