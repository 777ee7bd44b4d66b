/*
 * Binds high-value task rows: logo, name, guide text, and the award with trailing zeros trimmed by
 * subZeroAndDot. A status label is shown only for state 1.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean

class AppsHighTaskListAdapter : BaseQuickAdapter<AppsHighTaskBean, BaseViewHolder>(R.layout.layout_apps_high_task_item) {

    override fun convert(helper: BaseViewHolder?, item: AppsHighTaskBean?) {
        if (null != helper) {
            ImageLoader.loadImage(item!!.logo, helper.getView<ImageView>(R.id.iv_app_icon))
            helper.setText(R.id.tv_app_name, item.name)
            helper.setText(R.id.tv_task_desc, item.guide)
            helper.setText(R.id.tv_task_money, "+" + subZeroAndDot(item.award) + "元")
            val statusTv = helper.getView<TextView>(R.id.tv_status)
            // State 0 hides the label and state 1 shows it in color_df5554 with the going
            // background. Other states leave the recycled view as it was.
            when (item.state) {
                0 -> {
                    statusTv.visibility = View.GONE
                }
                1 -> {
                    statusTv.visibility = View.VISIBLE
                    statusTv.text = "进行中"
                    statusTv.setTextColor(mContext.resources.getColor(R.color.color_df5554))
                    statusTv.setBackgroundResource(R.drawable.high_task_btn_going)
                }
            }
        }
    }

    /**
     * Trims only when a dot appears after the first character, so whole numbers such as 10 keep
     * their zeros. The 0+?$ pattern removes the trailing run of zeros, turning 3.50 into 3.5. A
     * dot left at the end is removed next, so 12.00 becomes 12. and then 12.
     */
    fun subZeroAndDot(s: String): String {
        var temp = s
        if (temp.indexOf(".") > 0) {
            temp = temp.replace("0+?$".toRegex(), "")//去掉多余的0
            temp = temp.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
        }
        return temp
    }
}
