/*
 * Binds sign tasks to rows, each with a title showing finished/total, a reward in 元 or 金币, a
 * status button and an icon keyed by taskId. Task 105 may run a countdown, and the adapter keeps
 * at most one CountDownTimer for it. countDownItem records which item is counting, and
 * countDownView records which recycled TextView receives the ticks. Rebinding the counting item
 * moves the ticks to its new view instead of restarting the timer. When the timer finishes it
 * clears itself, and later binds of that item fall through to the claimable state.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import java.text.DecimalFormat

class DiscoverAdapter : BaseQuickAdapter<SignTaskBean, BaseViewHolder>(R.layout.layout_sign_task) {

    /**
     * Becomes null in onFinish; together with countDownItem this tells "still counting" apart from
     * "count finished" for the same item.
     */
    private var countDownTimer: CountDownTimer? = null

    /** The item the timer counts down for, and the status view currently showing it. */
    private var countDownItem: SignTaskBean? = null
    private var countDownView: TextView? = null

    override fun convert(helper: BaseViewHolder?, item: SignTaskBean) {
        val ivIcon:ImageView?=helper?.getView(R.id.iv_icon)
        val tvStatus:TextView?=helper?.getView(R.id.tv_status)
        val tvCoin:TextView?=helper?.getView(R.id.tv_coin)
        // If this recycled view was receiving ticks, it is detached here so the timer can't
        // overwrite the status of whatever item now occupies it; it is reattached below if the
        // same item is bound.
        if (tvStatus === countDownView) countDownView = null
        helper?.setText(R.id.tv_title, item.name+"（")?.setText(R.id.tv_number,item.finish.toString())?.setText(R.id.tv_total,"/"+item.total+"）")

        when(item.currency){
            0->{
                tvCoin?.text = "+"+item.reward+"元"
            }
            else->{
                // Gold-coin rewards drop any fractional part through toInt, while yuan rewards
                // print the value as is.
                tvCoin?.text = "+"+item.reward.toInt()+"金币"
            }
        }

        when(item.taskId){
            // Task 105 can be on a countdown before it may be claimed
            105->{
                if (item.achieve) {
                    tvStatus?.text = "已完成"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }else if (item.countdown>0 && !(item === countDownItem && countDownTimer == null)){
                    if (item !== countDownItem) {
                        countDownItem = item
                        // A different item takes over the single timer, and startTime cancels the
                        // previous one, so only the latest item with a countdown keeps counting.
                        startTime(tvStatus!!,item.countdown)
                    } else {
                        // Same item while its timer is running: ticks are redirected to this view
                        // without restarting, so the remaining time is preserved.
                        countDownView = tvStatus
                    }
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }else{
                    tvStatus?.text = "直接领取"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg4)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
            else -> {
                if (item.achieve) {
                    tvStatus?.text = "已完成"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }else if (item.finish>=item.total){
                    tvStatus?.text = "可领取"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg2)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }else{
                    tvStatus?.text = "去完成"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
        }

        // An unlisted taskId leaves the icon background from whatever item the view showed before.
        when (item.taskId) {
            101 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_recommend)
            103 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_recommend)
            109 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_recommend)

            102 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_game)
            104 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_game)

            105 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_video)
            106 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_weixin)
            107 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_scratch)
            108 -> ivIcon?.setBackgroundResource(R.drawable.gold_test_icon_rotate)
            else -> {

            }
        }
    }

    /**
     * Cancels any running timer before pointing ticks at textView, so two timers never write to
     * the shared countDownView.
     */
    private fun startTime(textView: TextView,between: Int) {
        if (countDownTimer!=null){
            countDownTimer?.cancel()
        }
        countDownView = textView
        val format: DecimalFormat = DecimalFormat("00")
        // Ticks every second over between seconds plus 5 ms; the extra margin keeps the first
        // tick, which fires at start, from showing one second less, e.g. 90 gives 01:30 rather
        // than 01:29.
        countDownTimer = object : CountDownTimer(between * 1000L + 5, 1000) {



            override fun onFinish() {
                countDownView?.text = "去完成"
                countDownView?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                countDownView?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                // Clearing the timer here is what makes the next bind of this item show the
                // claimable state.
                countDownTimer?.cancel()
                if (countDownTimer != null){
                    countDownTimer=null
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Hours are discarded by the modulo: 3725 s gives 125 s within the hour, so 02
                // minutes and 05 seconds, shown as "02:05".
                val minute = (millisUntilFinished / 1000) % 3600 / 60
                val second = (millisUntilFinished / 1000) % 60
                countDownView?.text = format.format(minute) + ":" + format.format(second)
            }
        }.start()
    }
}
