/*
 * Binds one task row from a SubjectTaskListItemBean. Each row shows the finish/total counts and a
 * progress bar built from the same two numbers. It also shows an optional chance tag, a reward
 * label and icon chosen by taskType and currency, and a status button picked by status.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SubjectTaskListItemBean

class SubjectTaskAdapter : BaseQuickAdapter<SubjectTaskListItemBean, BaseViewHolder>(R.layout.layout_subject_task_item) {

    override fun convert(helper: BaseViewHolder?, item: SubjectTaskListItemBean) {
        helper?.setText(R.id.tv_title, item.title)
        helper?.setText(R.id.tv_current, item.finish.toString())
        helper?.setText(R.id.tv_total, "/" + item.total)

        val tvChance = helper?.getView<TextView>(R.id.tv_chance)
        val tvPrice = helper?.getView<TextView>(R.id.tv_price)
        val ivIcon = helper?.getView<ImageView>(R.id.iv_icon)

        // Only chance equal to 1 shows the tag. Any other value hides it.
        if (item.chance == 1) {
            tvChance?.visibility = View.VISIBLE
        } else {
            tvChance?.visibility = View.GONE
        }

        // taskType 1 shows a fixed label and the reward icon, and ignores currency, amount and
        // gold.
        if (item.taskType == 1) {
            tvPrice?.text = "x100万"
            ivIcon?.setBackgroundResource(R.drawable.test_list_icon_reward)
        } else {
            // currency 0 shows amount with the 元 suffix, for example "+1.5元". Every other currency
            // value shows gold as "x" plus the count.
            when (item.currency) {
                0 -> { // 现金
                    tvPrice?.text = "+" + item.amount + "元"
                    ivIcon?.setBackgroundResource(R.drawable.test_list_icon_reward)
                }
                else -> {  // 金币
                    tvPrice?.text = "x" + item.gold
                    ivIcon?.setBackgroundResource(R.drawable.test_list_icon_gold)
                }
            }
        }

        val pbTask = helper?.getView<ProgressBar>(R.id.pb_task)
        // Max comes from total and progress from finish. Worked example: finish 3 with total 10
        // fills 30% of the bar.
        pbTask?.setMax(item.total)
        pbTask?.setProgress(item.finish)

        val ivStatus = helper?.getView<ImageView>(R.id.iv_status)

        // A status outside 0–2 leaves the button background from whichever item the recycled view
        // last showed.
        when (item.status) {
            0 -> // 未完成
                ivStatus?.setBackgroundResource(R.drawable.task_btn_unfinished)
            1 ->
                ivStatus?.setBackgroundResource(R.drawable.task_btn_reward)
            2 ->
                ivStatus?.setBackgroundResource(R.drawable.task_btn_finish)
        }

    }
}
