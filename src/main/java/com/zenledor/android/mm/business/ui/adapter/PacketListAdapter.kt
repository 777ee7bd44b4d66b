/*
 * Binds red packet rows, each with its own countdown. A running CountDownTimer is stored as the
 * time view's tag, with its row position key under the tv_time tag id, so a rebind can cancel it.
 * timeList records which positions already have a timer. Each tick writes the remaining seconds
 * back into the item, so a rebind restarts from the time that is left.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.os.CountDownTimer
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean

import java.text.DecimalFormat

class PacketListAdapter : BaseQuickAdapter<PacketListItemBean, BaseViewHolder>(R.layout.layout_packet_list_item){

    // positions whose countdown is already running
    private var timeList: MutableList<String> = mutableListOf()

    override fun convert(helper: BaseViewHolder?, item: PacketListItemBean?) {

        if (helper != null && item != null) {

            // A recycled view may still hold another row's timer, so that timer is cancelled and
            // its key freed. Clearing the text matters because startTime skips views that already
            // show a colon.
            val tvTime = helper.getView<TextView>(R.id.tv_time)
            (tvTime.tag as? CountDownTimer)?.let {
                it.cancel()
                (tvTime.getTag(R.id.tv_time) as? String)?.let { key -> timeList.remove(key) }
                tvTime.tag = null
                tvTime.text = ""
            }

            if (item.surplusTime > 0) {
                if (!timeList.contains(helper.position.toString())) {
                    timeList.add(helper.position.toString())
                    startTime(tvTime, item.surplusTime, item, helper)
                }
            } else
                tvTime.text = "拆开"

        }

    }

    private fun startTime(textView: TextView, between: Int, item: PacketListItemBean, helper: BaseViewHolder?) {
        val df = DecimalFormat("00")
        val time = textView.text
        if (!time.contains(":")) {
            val key = helper?.position.toString()
            textView.setTag(R.id.tv_time, key)

            // Ticks every second. The first tick arrives a few ms late, and the extra 5 ms makes
            // it still divide down to the full starting second.
            textView.tag = object : CountDownTimer(between * 1000L + 5, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val b = millisUntilFinished / 1000
                    item.surplusTime = b.toInt()
                    // With 3725 seconds left: 3725/3600 gives 1 hour, 125/60 gives 2 minutes, and
                    // 5 seconds remain, shown as 01:02:05.
                    val hour = df.format(b / 3600)
                    val minute = df.format(b % 3600 / 60)
                    val second = df.format(b % 60)
                    textView.text = "$hour:$minute:$second"
                }

                override fun onFinish() {
                    textView.text = "拆开"
                    this.cancel()
                    item.surplusTime = 0
                    timeList.remove(key)
                    textView.tag = null
                }
            }.start()
        }
    }

}
