/*
 * Copies plain text to the system clipboard through the application context, so no activity is
 * needed.
 */
package com.zenledor.android.mm.business.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.zenledor.android.common.core.CommonApp

object ClipUtil {

    /** Puts [text] on the clipboard. */
    fun setPrimaryClip(text: String) {
        val manager = CommonApp.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is given no label; only the text is set.
        manager.primaryClip = ClipData.newPlainText(null, text)
    }
}
