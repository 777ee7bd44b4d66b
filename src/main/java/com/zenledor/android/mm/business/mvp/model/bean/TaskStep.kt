package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A numbered step of a task, with its reward. */
class TaskStep(val step: Int, var stepTitle: String, var showLine: Boolean) : MultiItemEntity {
    var stepPrice: String = ""
    override fun getItemType() = 0
}
