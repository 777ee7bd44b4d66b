/*
 * Binds daily task rows, picking a status label (done, claimable, to do, or a live countdown) and
 * an icon by taskId. Only task 105 can count down. Its countdown is driven by startTime, which
 * posts one-second ticks on a Handler. The adapter fields isTiming, timeCount and countDownItem
 * carry the countdown state between convert calls. convert reads isTiming to decide whether a
 * countdown is still running or has ended.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.os.Handler
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean

class SignTaskAdapter : BaseQuickAdapter<SignTaskBean,BaseViewHolder>(R.layout.layout_sign_task) {

    /**
     * A single countdown is shared by the whole adapter. timeCount holds the running countdown of
     * countDownItem, the latest task 105 item bound.
     */
    private var isTiming: Boolean = false
    private var timeCount = 0
    private var countDownItem: SignTaskBean? = null
    /**
     * Created on first use. The no-argument Handler binds to the looper of the thread that makes
     * it, which is the binding thread here, so the ticks run there too.
     */
    private val mHandler : Handler by lazy { Handler() }

    override fun convert(helper: BaseViewHolder?, item: SignTaskBean) {
        val ivIcon = helper?.getView<ImageView>(R.id.iv_icon)
        val tvStatus = helper?.getView<TextView>(R.id.tv_status)

        // Worked example: finish 2 and total 5 show as "2" and "/5）" beside the title.
        helper?.setText(R.id.tv_title,item.name + "（")
                ?.setText(R.id.tv_number,item.finish.toString())
                ?.setText(R.id.tv_total,"/"+item.total+ "）")
                ?.setText(R.id.tv_coin,"+"+item.reward+"金币")

        if (item.taskId == 105) {
            if (item.achieve) {
                tvStatus?.text = "已完成"
                tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_999999))
            } else {
                // item.countdown itself is never decreased. So once the shared count for this same
                // item has reached zero (isTiming false), the item falls through to "去完成" instead
                // of starting over.
                if (item.countdown > 0 && !(item === countDownItem && !isTiming)) { // 倒计时
                    // A rebind of the same item keeps its running count; a new item takes its
                    // own. A second tick chain starts only after the running one has reached zero.
                    if (item !== countDownItem) {
                        countDownItem = item
                        timeCount = item.countdown
                    }
                    if (!isTiming) {
                        isTiming = true
                        // Only the background and color are set here. The digits are first written
                        // by the tick that runs one second later.
                        startTime(tvStatus ?: throw NullPointerException())
                    }
                    tvStatus!!.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }else {  // 去完成
                    tvStatus?.text = "去完成"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
        }else {
            if (item.achieve) {
                tvStatus?.text = "已完成"
                tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_999999))
            }else {
                if (item.finish >= item.total) { // 可领取
                    tvStatus?.text = "可领取"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg2)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }else { // 去完成
                    tvStatus?.text = "去完成"
                    tvStatus?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                    tvStatus?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
        }

        // A taskId outside 101–109 leaves the icon background as the recycled view last had it.
        when(item.taskId) {
            101 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_gold)
            102 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_game)
            103 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_gold)
            104 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_game)
            105 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_vedio)
            106 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_weixin)
            107 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_scratch)
            108 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_turntable)
            109 -> ivIcon?.setBackgroundResource(R.drawable.daily_icon_idiom)
        }
    }

    /**
     * Each call lowers timeCount by one and posts a check for one second later. While time is
     * left, the check calls startTime again, which lowers the count once more before the text is
     * written. Worked example: countdown 125 drops to 124 at once, and after one second shows
     * "2:3" (123 / 60 = 2, 123 % 60 = 3). Hours are dropped by % 3600 and seconds are not
     * zero-padded. When the count reaches zero, the check restores "去完成" and clears isTiming.
     * Every tick writes to the TextView passed in when the chain started.
     */
    private fun startTime(textView: TextView) {
        timeCount--
        mHandler.postDelayed({
            if (timeCount > 0) {
                startTime(textView)
                textView.text = (timeCount % 3600 / 60).toString() + ":" +
                        (timeCount % 60).toString()
            } else {
                textView.text = "去完成"
                textView.setBackgroundResource(R.drawable.sign_task_status_bg3)
                textView.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                isTiming = false
            }
        }, 1000L)

    }
}
