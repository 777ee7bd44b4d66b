/*
 * Binds a NewBieBean to a sign-task row that shows the task name with its progress, the reward, a
 * status badge and an icon picked by taskId. The progress is split over three text views that read
 * together as "name（finish/total）". The status badge has three states: done, claimable and to do.
 * Task 105 is treated differently from the others.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.NewBieBean

class NewbieAdapter : BaseQuickAdapter<NewBieBean, BaseViewHolder>(R.layout.layout_sign_task) {

    override fun convert(helper: BaseViewHolder?, item: NewBieBean) {
        val icon = helper?.getView<ImageView>(R.id.iv_icon)
        val statusView = helper?.getView<TextView>(R.id.tv_status)
        helper?.setText(R.id.tv_title, item.name + "（")?.setText(R.id.tv_number, item.finish.toString())
            ?.setText(R.id.tv_total, "/" + item.total + "）")
        val coinTV = helper?.getView<TextView>(R.id.tv_coin)
        // Currency 0 shows the reward as it is with yuan, and any other currency shows it
        // truncated to an Int with gold coins, so 10.9 becomes 10.
        if (item.currency == 0) {
            coinTV?.text = "+" + item.reward + "元"
        } else {
            coinTV?.text = "+" + item.reward.toInt() + "金币"
        }
        // Task 105 only ever gets the done style, and when it is not achieved the status view
        // keeps whatever text and colours it already had.
        if (item.taskId == 105) {
            if (item.achieve) {
                statusView?.text = "已完成"
                statusView?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                statusView?.setTextColor(mContext.resources.getColor(R.color.color_999999))
            }
        } else {
            if (item.achieve) {
                statusView?.text = "已完成"
                statusView?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                statusView?.setTextColor(mContext.resources.getColor(R.color.color_999999))
            } else {
                // An unachieved task whose finish count has reached or passed its total is shown
                // as claimable, and below the total it is shown as still to do.
                if (item.finish >= item.total) {
                    statusView?.text = "可领取"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg2)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                } else {
                    statusView?.text = "去完成"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
        }

        // Ids 102 and 103 share the gold icon, and any id other than 101–103 leaves the icon
        // background unchanged.
        when (item.taskId) {
            101 -> {
                icon?.setBackgroundResource(R.drawable.daily_icon_weixin)
            }
            102 -> {
                icon?.setBackgroundResource(R.drawable.daily_icon_gold)
            }
            103 -> {
                icon?.setBackgroundResource(R.drawable.daily_icon_gold)
            }
        }
    }
}
