/*
 * The answer row under a QuestionTitle; its item type 1 sets it apart from the title's 0.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuestionContent(val content: String) : MultiItemEntity {
    override fun getItemType() = 1
}
