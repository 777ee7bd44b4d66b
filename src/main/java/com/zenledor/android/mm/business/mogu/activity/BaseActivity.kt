/*
 * Wraps whatever view a subclass sets in a vertical LinearLayout under a lazily built title
 * TextView. The title stays GONE until initTitle makes it visible, and setTitleText fills its
 * text.
 */
package com.zenledor.android.mm.business.mogu.activity

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenledor.android.mm.business.R

/**
 * Puts a title bar, hidden until initTitle, above the content view.
 */
abstract class BaseActivity : Activity() {
    private val mTvTitle by lazy {
        TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 17f
            // 48dp in pixels, e.g. 96 px at density 2.0.
            minHeight = (48 * resources.displayMetrics.density).toInt()
            setBackgroundResource(R.color.color_ffffff)
            visibility = View.GONE
        }
    }

    /**
     * Only this View overload adds the title; setContentView with a layout id goes straight to
     * Activity and gets no title bar.
     */
    override fun setContentView(view: View) {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(mTvTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        super.setContentView(root)
    }

    /** Shows the title bar; with showBack a back arrow on it closes the page. */
    fun initTitle(showBack: Boolean) {
        mTvTitle.visibility = View.VISIBLE
        if (showBack) {
            // The back arrow sits at the start of the text, but the click listener covers the
            // whole title bar.
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_icon_back, 0, 0, 0)
            mTvTitle.setOnClickListener { finish() }
        }
    }

    fun setTitleText(text: String) {
        mTvTitle.text = text
    }
}
