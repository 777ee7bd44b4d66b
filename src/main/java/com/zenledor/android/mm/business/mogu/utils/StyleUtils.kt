/*
 * Sets an activity's status bar to a color resource, then turns on light mode, which draws the
 * status bar icons dark.
 */
package com.zenledor.android.mm.business.mogu.utils

import android.app.Activity
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.BarUtils

object StyleUtils {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, @ColorRes color: Int) {
        BarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, color))
        BarUtils.setStatusBarLightMode(activity, true)
    }
}
