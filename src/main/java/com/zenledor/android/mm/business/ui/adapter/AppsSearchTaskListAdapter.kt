/*
 * Binds each AppTaskInfo into the high-task item layout, filling icon, name, description and a
 * price suffixed with "元", plus a status badge that is shown only while the task's apply record is
 * in the applying state.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fendasz.moku.planet.source.bean.TaskDataApplyRecord
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

class AppsSearchTaskListAdapter : BaseQuickAdapter<AppTaskInfo, BaseViewHolder>(R.layout.layout_apps_high_task_item) {

    override fun convert(helper: BaseViewHolder?, item: AppTaskInfo?) {
        helper?.run {
            ImageLoader.loadImage(item!!.appLogoUrl, getView(R.id.iv_app_icon))
            setText(R.id.tv_app_name, item.appName)
            setText(R.id.tv_task_desc, item.description)
            setText(R.id.tv_task_money, "+${item.price}元")
            getView<TextView>(R.id.tv_status).apply {
                val taskDataApplyRecord = item.mgBean!!.taskDataApplyRecord
                // A missing apply record or any other status sets the badge to GONE, so a recycled
                // row that showed "进行中" for an earlier item doesn't keep it.
                if (taskDataApplyRecord != null && taskDataApplyRecord.status == TaskDataApplyRecord.STATUS_OF_APPLYING) {
                    visibility = View.VISIBLE
                    text = "进行中"
                    setTextColor(mContext.resources.getColor(R.color.color_df5554))
                    setBackgroundResource(R.drawable.high_task_btn_going)
                } else {
                    visibility = View.GONE
                }
            }
        }
    }
}
