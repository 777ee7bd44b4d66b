/*
 * Looks up string resources through CommonApp's context, so CommonApp.initCommon must have run
 * first.
 */
package com.zenledor.android.common.util

import android.support.annotation.StringRes
import com.zenledor.android.common.core.CommonApp

object ResourceUtil {

    fun getString(@StringRes id: Int): String = CommonApp.context.getString(id)
}
