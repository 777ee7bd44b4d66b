/*
 * Shows a pool's total reward under a title that depends on the pool type, plus success and apply
 * counts. Each fillData call overwrites all four labels.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.EarlyNumberBean

import kotlinx.android.synthetic.main.layout_military_header.view.*

class MilitaryHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_military_header, this, true)
    }

    fun fillData(data: EarlyNumberBean) {
        // Pool type 1 uses the coin title and drops any fraction, so 1234.9 shows 1234; every
        // other type prints total unchanged under the 元 title.
        when {
            data.poolType == 1 -> {
                tv_title.text = "总奖金(金币)"
                tv_price.text = data.total.toInt().toString()
            }
            else -> {
                tv_title.text = "总奖金(元)"
                tv_price.text = data.total.toString()
            }
        }
        tv_finish.text = data.successNum.toString()
        tv_take.text = data.applyNum.toString()
    }
}
