package com.zenledor.android.mm.business.mogu.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Sizes and margins given in pixels of a 1080-wide design, scaled to the screen's width. The view
 * must already have layout params (added to its parent) for margins.
 */
object ScreenAdaptationUtils {
    private fun px(context: Context, value: Int) = value * context.resources.displayMetrics.widthPixels / 1080

    private fun params(view: View) = view.layoutParams
            ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    @JvmStatic
    fun setHeight(context: Context, view: View, height: Int) {
        view.layoutParams = params(view).apply { this.height = px(context, height) }
    }

    @JvmStatic
    fun setSize(context: Context, view: View, width: Int, height: Int) {
        view.layoutParams = params(view).apply {
            this.width = px(context, width)
            this.height = px(context, height)
        }
    }

    /** A null side keeps its margin. */
    @JvmStatic
    fun setMargin(context: Context, view: View, left: Int?, top: Int?, right: Int?, bottom: Int?) {
        val lp = params(view) as? ViewGroup.MarginLayoutParams ?: return
        left?.let { lp.leftMargin = px(context, it) }
        top?.let { lp.topMargin = px(context, it) }
        right?.let { lp.rightMargin = px(context, it) }
        bottom?.let { lp.bottomMargin = px(context, it) }
        view.layoutParams = lp
    }

    @JvmStatic
    fun setMarginTop(context: Context, view: View, top: Int) = setMargin(context, view, null, top, null, null)

    @JvmStatic
    fun setMarginBottom(context: Context, view: View, bottom: Int) = setMargin(context, view, null, null, null, bottom)
}
