/*
 * RelativeLayout that inflates the game reward layout, sizes itself to wrap its content and shows
 * caller-supplied text in its bottom label.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_game_reward.view.*

@SuppressLint("ViewConstructor")
class GameRewardView : RelativeLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_game_reward, this, true)
        // -2 is the value of LayoutParams.WRAP_CONTENT, so both width and height wrap the inflated
        // content until a parent assigns other params.
        layoutParams = LayoutParams(-2, -2)
    }

    fun fillData(content: String) {
        // This overwrites whatever text the bottom label currently holds, so the latest fillData
        // call wins.
        tv_bottom.text = content
    }
}
