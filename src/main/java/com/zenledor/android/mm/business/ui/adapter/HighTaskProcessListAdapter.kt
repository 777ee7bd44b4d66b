/*
 * Fills each row of the advanced-task progress list from one HighTaskProcessBean, taking one of
 * two paths depending on whether the bean carries a moguRecord. Without one, the bean's own logo,
 * name, amount and numeric state drive the row. With one, the row uses a fixed icon and that
 * record's name, money and review status. In both paths the money text is written but the money
 * view is hidden, and the status picks which date or failure reason fills the description.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.GlideApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskProcessBean
import com.zenledor.android.mm.business.utils.DateUtil

/**
 * 高级任务进度列表
 */
class HighTaskProcessListAdapter :
    BaseQuickAdapter<HighTaskProcessBean, BaseViewHolder>(R.layout.layout_high_task_process_item) {
    /**
     * Runs on each row bind; a null holder leaves the row untouched.
     */
    override fun convert(helper: BaseViewHolder?, item: HighTaskProcessBean?) {
        if (helper != null) {
            val desc = helper.getView<TextView>(R.id.tv_task_desc)
            val money = helper.getView<TextView>(R.id.tv_task_money)
            //判断是否有蘑菇任务记录
            if (item?.moguRecord == null) {
                ImageLoader.loadImage(
                    item!!.logo,
                    helper.getView<ImageView>(R.id.iv_app_icon)
                )
                // The amount text is written before the view is hidden two lines below, so it
                // never shows.
                money.text = "+${item!!.amount}元"
                helper.setText(R.id.tv_app_name, item.name)
                money.visibility = View.GONE

                // Only states 3, 4 and 5 write the description; any other value leaves the text
                // from the row's earlier bind.
                when (item.state) {
                    3 -> {
                        //审核中
                        desc.text = "预计审核时间:${DateUtil.convertSecondDate(item.auditDuration.toLong())}"
                    }
                    4 -> {
                        //审核通过
                        desc.text = "审核通过时间:${DateUtil.convertSecondDate(item.modified.toLong())}"
                    }
                    5 -> {
                        //审核失败
                        desc.text = "失败原因:${item.msg!!}"
                    }
                }
            } else {
                val mg = item!!.moguRecord
                // The icon comes from a bundled drawable rather than the record, with the common
                // placeholder shown if loading fails.
                GlideApp.with(CommonApp.context)
                    .load(R.drawable.test_icon_search)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(com.zenledor.android.common.R.drawable.place_holder)
                    .into(helper.getView<ImageView>(R.id.iv_app_icon))
                money.text = "+${mg!!.actualMoney}元"
                money.visibility = View.GONE
                helper.setText(R.id.tv_app_name, mg.taskDataName)
                //‘-1’审核失败，‘0’审核中，‘2’审核成功
                when (mg.taskDataReviewStatus) {
                    -1 -> {
                        //失败
                        desc.text = "失败原因:${mg.taskDataReviewFailureReason}"
                    }
                    // Any status other than -1, 0 or 2 leaves the description unchanged.
                    0 -> {
                        //审核中，预计提交后一天审核
                        val preTime = DateUtil.convertDateToTimestamp(mg.submitTime) + 24 * 60 * 60
                        desc.text = "预计审核时间:${DateUtil.convertSecondDate(preTime)}"
                    }
                    2 -> {
                        //审核通过
                        desc.text = "审核通过时间:${DateUtil.convertSecondDate(mg.modified.toLong())}"
                    }

                }
            }

        }
    }
}
