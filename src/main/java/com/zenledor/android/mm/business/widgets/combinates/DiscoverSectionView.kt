/*
 * LinearLayout that inflates layout_discover_section into itself when constructed, with no data
 * binding or click handling of its own.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zenledor.android.mm.business.R

@SuppressLint("ViewConstructor")
class DiscoverSectionView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * Each constructor delegates straight to super, so this block inflates the layout exactly once
     * per instance.
     */
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_section, this, true)
    }
}
