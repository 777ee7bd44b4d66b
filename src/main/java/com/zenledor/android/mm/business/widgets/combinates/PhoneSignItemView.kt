/*
 * Shows one day cell: the layout is inflated into this view when it is built, then fillData writes
 * the day and fragment text, picks the highlighted background for today, and shows the overlay
 * image only for signed days.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenledor.android.mm.business.R

class PhoneSignItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context)
                .inflate(R.layout.layout_phone_sign_item, this, true)
        // Gives the view wrap-content size by default; a parent that adds it with its own layout
        // params replaces these.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Each branch sets both states explicitly, so calling fillData again on a reused cell leaves
     * no stale background or overlay from the previous call.
     */
    fun fillData(day: String, frag: String, isToday: Boolean, isSign: Boolean) {
        findViewById<TextView>(R.id.tv_day).text = day
        findViewById<TextView>(R.id.tv_frag).text = "碎片 x${frag}"
        if (isToday) {
            findViewById<RelativeLayout>(R.id.rl_bg).setBackgroundResource(R.drawable.phone_item_selected_bg)
        } else {
            findViewById<RelativeLayout>(R.id.rl_bg).setBackgroundResource(R.drawable.phone_item_bg)
        }
        if (isSign) {
            findViewById<ImageView>(R.id.iv_overlay).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_overlay).visibility = View.GONE
        }
    }
}
