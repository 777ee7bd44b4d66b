/*
 * Binds each task's logo and a fixed category label into the day-task row, choosing the label from
 * whether the task has an mgBean and otherwise from its mItemType.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

class DayTaskAdapter : BaseQuickAdapter<AppTaskInfo, BaseViewHolder>(R.layout.layout_day_task_item) {
    override fun convert(helper: BaseViewHolder?, item: AppTaskInfo?) {
        val tvName: TextView? = helper?.getView(R.id.tv_app_name)
        val ivIcon: ImageView? = helper?.getView(R.id.iv_app_icon)
        if (item != null) {
            ImageLoader.loadImage(item.appLogoUrl, ivIcon!!)
            // An mgBean takes priority over mItemType, so an item with an mgBean and mItemType 2
            // shows "搜索任务", not "游戏任务"; a null item leaves the row untouched.
            if (null != item.mgBean) {
                tvName?.text = "搜索任务"
            } else {
                if (item.mItemType == 2) {
                    tvName?.text = "游戏任务"
                } else {
                    tvName?.text = "试玩任务"
                }
            }
        }

    }
}
