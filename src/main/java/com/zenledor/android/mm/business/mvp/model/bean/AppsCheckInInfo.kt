package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

/**
 * A check-in list row: a day header with its reward sum, or one task of that day.
 */
class AppsCheckInInfo(isHeader: Boolean, header: String) : SectionEntity<AppTaskInfo>(isHeader, header) {
    var appTaskInfo: AppTaskInfo? = null
    var rewardSum: String = ""
}
