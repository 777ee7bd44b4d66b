/*
 * Renders task steps and step descriptions in one list. Both use the layout registered as type 0,
 * and each row fills a title, a description and a divider.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.TaskStep
import com.zenledor.android.mm.business.mvp.model.bean.TaskStepDesc

/**
 * 任务步骤：TaskStep 与 TaskStepDesc 共用一个布局
 */
class TaskProcessAdapter(data: ArrayList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.layout_text_item)
    }

    /**
     * Every row reports type 0, so both kinds share the one registered layout.
     */
    override fun getDefItemViewType(position: Int) = 0

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // setGone here shows v_line when showLine is true and removes it from the layout when it
        // is false.
        when (item) {
            is TaskStep -> helper.setText(R.id.tv_title, item.stepTitle).setText(R.id.tv_desc, item.stepPrice)
                .setGone(R.id.v_line, item.showLine)
            is TaskStepDesc -> helper.setText(R.id.tv_title, item.stepDesc).setText(R.id.tv_desc, item.stepReminder)
                .setGone(R.id.v_line, item.showLine)
        }
    }
}
