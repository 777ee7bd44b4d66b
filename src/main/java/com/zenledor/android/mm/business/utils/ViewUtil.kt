package com.zenledor.android.mm.business.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenledor.android.common.core.CommonApp

object ViewUtil {

    /** A centred grey text, for a list's empty view. */
    fun generateEmptyView(text: String): View {
        val view = TextView(ActivityUtils.getTopActivity() ?: CommonApp.context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.GRAY)
        return view
    }

    /** Ends both the refresh and the load-more animations. */
    fun hideRefreshLayoutState(layout: SmartRefreshLayout) {
        layout.finishRefresh()
        layout.finishLoadMore()
    }

    /** Every main tab sits under MainActivity's light status bar, so its icons stay dark. */
    fun switchStatusBar(@Suppress("UNUSED_PARAMETER") index: Int, activity: Activity) {
        BarUtils.setStatusBarLightMode(activity, true)
    }
}
