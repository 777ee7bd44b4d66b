/*
 * Inflates the bottom layout of the choice-question task into this LinearLayout and sizes it to
 * full parent width with wrapped height; it takes a SubjectInfoBean through fillData like the
 * other task widgets.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean

/**
 * 选择题任务-底部视图
 */
class SubjectTaskBottomView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        // Runs for each of the three constructors, so the layout is inflated however the view is
        // created.
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_subject_task_bottom, this, true)
        // Set during construction, so a parent that later adds this view with its own layout
        // params replaces these.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    fun fillData(data: SubjectInfoBean) {
        //Nothing
    }
}
