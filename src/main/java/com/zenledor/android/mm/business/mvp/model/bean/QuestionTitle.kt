package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/** A question of the FAQ; its answer is the one sub-item. */
class QuestionTitle(val title: String) : AbstractExpandableItem<QuestionContent>(), MultiItemEntity {
    override fun getLevel() = 0
    override fun getItemType() = 0
}
