/*
 * Binds daily task rows: the title, finish/total counts with a matching progress bar, a reward
 * text and icon picked by currency, and a status image picked by status code.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskListItemBean

class DailyTaskAdapter : BaseQuickAdapter<DailyTaskListItemBean, BaseViewHolder>(R.layout.layout_daily_task_item){

    override fun convert(helper: BaseViewHolder?, item: DailyTaskListItemBean) {
        helper?.setText(R.id.tv_title, item.title)
        helper?.setText(R.id.tv_current, item.finish.toString())
        helper?.setText(R.id.tv_total, "/" + item.total)

        val tvPrice = helper?.getView<TextView>(R.id.tv_price)
        val pbTask =helper?.getView<ProgressBar>(R.id.pb_task)
        // Max is set before progress because the bar clamps progress to its current max. A
        // recycled bar with max 3 would otherwise cut a progress of 5 down to 3.
        pbTask?.max = item.total
        pbTask?.progress = item.finish

        val status = helper?.getView<ImageView>(R.id.iv_status)
        val icon = helper?.getView<ImageView>(R.id.iv_icon)

        // Currency 0 shows the cash amount as "+amount元" with the reward icon. Any other currency
        // shows "x" and the reward count with the gold icon.
        when (item.currency) {
            0 -> {
                tvPrice?.text = "+" + item.amount + "元"
                icon?.setBackgroundResource(R.drawable.test_list_icon_reward)
            }
            else -> {
                tvPrice?.text = "x" + item.reward
                icon?.setBackgroundResource(R.drawable.test_list_icon_gold)
            }
        }

        // Status 0, 1 and 2 each pick a button image; any other value sets none.
        when (item.status) {
            0 -> status?.setBackgroundResource(R.drawable.task_btn_unfinished)
            1 -> status?.setBackgroundResource(R.drawable.task_btn_reward)
            2 -> status?.setBackgroundResource(R.drawable.task_btn_finish)
        }
    }

}
