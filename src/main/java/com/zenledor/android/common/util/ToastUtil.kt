/*
 * Shows short toasts on CommonApp's application context, which initCommon must have set first.
 */
package com.zenledor.android.common.util

import android.widget.Toast
import com.zenledor.android.common.core.CommonApp

object ToastUtil {

    fun showToast(msg: String) {
        Toast.makeText(CommonApp.context, msg, Toast.LENGTH_SHORT).show()
    }
}
