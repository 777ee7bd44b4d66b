/*
 * Shows question titles and their answers in one list that shares one row layout. Tapping a title
 * row expands or collapses that title's answers through the adapter's expand support.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.QuestionContent
import com.zenledor.android.mm.business.mvp.model.bean.QuestionTitle

/**
 * 常见问题：点标题展开或收起答案
 */
class CommonQuestionAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.layout_text_item)
    }

    /**
     * Every row reports type 0, so titles and answers both use the layout registered in init.
     */
    override fun getDefItemViewType(position: Int) = 0

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Each kind clears the text view it does not use, because a recycled row may still hold
        // the other kind's text.
        when (item) {
            is QuestionTitle -> helper.setText(R.id.tv_title, item.title).setText(R.id.tv_desc, "").itemView
                .setOnClickListener {
                    // The position is read at click time, not at bind time, so it stays correct
                    // after rows above it are added or removed.
                    if (item.isExpanded) collapse(helper.adapterPosition) else expand(helper.adapterPosition)
                }
            is QuestionContent -> helper.setText(R.id.tv_title, "").setText(R.id.tv_desc, item.content)
        }
    }
}
