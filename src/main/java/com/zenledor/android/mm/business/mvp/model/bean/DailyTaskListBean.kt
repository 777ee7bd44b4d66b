/*
 * Wraps a list of DailyTaskListItemBean entries; the list has no default and must be passed.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DailyTaskListBean(
    val dailyTaskList:List<DailyTaskListItemBean>
)
