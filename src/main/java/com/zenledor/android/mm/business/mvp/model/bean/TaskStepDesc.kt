package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** The description under a task step. */
class TaskStepDesc : MultiItemEntity {
    var stepDesc: String = ""
    var stepReminder: String = ""
    var showLine: Boolean = true
    override fun getItemType() = 1
}
