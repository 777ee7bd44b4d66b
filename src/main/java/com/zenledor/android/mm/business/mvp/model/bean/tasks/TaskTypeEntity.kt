package com.zenledor.android.mm.business.mvp.model.bean.tasks

import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity

/** The header row of a task group (BusinessConstants.s*Task / s*TaskDesc). */
class TaskTypeEntity(val taskType: String, val taskTypeDesc: String, val coins: Int = 0) : BaseMultiItemEntity(0)
