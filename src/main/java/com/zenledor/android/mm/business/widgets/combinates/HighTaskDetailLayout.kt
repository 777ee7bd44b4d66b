/*
 * LinearLayout that inflates the task detail header and binds one HighTaskDetailBean to it.
 * fillData loads the task logo into the icon view, sets the description text and shows the award
 * as a price label.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskDetailBean

import kotlinx.android.synthetic.main.layout_high_task_detail_header.view.*

@SuppressLint("ViewConstructor")
/**
 * @class   HighTaskDetailLayout
 * @desc    任务详情头视图
 */
class HighTaskDetailLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_high_task_detail_header, this, true)
    }

    fun fillData(data: HighTaskDetailBean, guide: String) {
        // ImageLoader fetches the logo for iv_icon itself, so this call does not block until the
        // image is shown.
        ImageLoader.loadImage(data.task.logo, iv_icon)
        tv_desc.text = data.task.need_to_know
        // The award is placed inside a signed label with the yuan suffix. For example, an award of
        // 5 is shown as "+5元".
        tv_price.text = "+${data.task.award}元"
    }

}
