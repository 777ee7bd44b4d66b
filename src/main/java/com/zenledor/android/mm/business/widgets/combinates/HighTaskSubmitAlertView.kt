/*
 * RelativeLayout that inflates the high-task submit alert layout and sets itself to full width
 * with wrapped height.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.zenledor.android.mm.business.R

@SuppressLint("ViewConstructor")
class HighTaskSubmitAlertView : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_high_task_submit_alert, this, true)
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the view fills its parent's width and
        // wraps its height.
        layoutParams = LayoutParams(-1, -2)
    }
}
