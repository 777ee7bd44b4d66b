package com.zenledor.android.mm.business.widgets.combinates.panelView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A prize cell: the price in gold coins or in yuan.
 */
class PanelItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setData(isGold: Boolean, price: String?) {
        text = price + if (isGold) "金币" else "元"
    }
}
