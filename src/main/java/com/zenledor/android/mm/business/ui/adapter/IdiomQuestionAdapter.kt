/*
 * Shows one idiom character per cell.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.QuestionBean

/**
 * 成语答题字格；待填的格子标红
 */
class IdiomQuestionAdapter : BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.layout_text_item) {
    /**
     * The background is set on every bind, with 0 clearing it, so a recycled cell that once held a
     * blank does not stay red.
     */
    override fun convert(helper: BaseViewHolder, item: QuestionBean) {
        helper.setText(R.id.tv_title, item.character)
            .setBackgroundRes(R.id.tv_title, if (item.question) R.color.color_f54636 else 0)
    }
}
