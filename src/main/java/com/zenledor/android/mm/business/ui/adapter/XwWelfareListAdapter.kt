/*
 * Binds one row per WelfareItem: app name, task text, issue time followed by 发放, a reward scaled
 * by the xw ratio, a fixed money icon, and a receive button whose background depends on the item's
 * status. Scaling the reward requires BusinessConstants.mUser, its ratio and its cpl to be
 * non-null.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.WelfareItem
import com.zenledor.android.mm.business.utils.ConvertUtil

class XwWelfareListAdapter : BaseQuickAdapter<WelfareItem, BaseViewHolder>(R.layout.layout_welfare_item) {

    override fun convert(helper: BaseViewHolder?, item: WelfareItem?) {
        if (null != helper && null != item) {
            helper.setText(R.id.tv_app_name, item.adName)
            helper.setText(R.id.tv_task_desc, item.event)
            helper.setText(R.id.tv_task_time, item.itime + "发放")

            // With money 4 and an xw ratio of 2, the value passed to getMoneyAlpha is 8. Its
            // result is then passed through keepThirdSmallPoint before the unit is added.
            val column = item.money * BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble()
            val moneyAlpha = ConvertUtil.getMoneyAlpha(column)
            helper.setText(R.id.tv_task_money, "+${ConvertUtil.keepThirdSmallPoint(moneyAlpha)}${item.unit}")

            // Every row loads the same drawable and shows the common placeholder if the load
            // fails.
            Glide.with(CommonApp.context)
                    .load(R.drawable.home_list_money)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(com.zenledor.android.common.R.drawable.place_holder)
                    .into(helper.getView<ImageView>(R.id.iv_app_icon))
        }

        val tvReceive = helper?.getView<TextView>(R.id.tv_task_receive)
        item?.let {
            // Only astatus values 1, 5 and 7 get the enabled background, and every other value
            // gets the disabled one. A null item leaves the background unchanged.
            if (it.astatus == 1 || it.astatus == 5 || it.astatus == 7) {
                tvReceive?.setBackgroundResource(R.drawable.receive_bg)
            } else {
                tvReceive?.setBackgroundResource(R.drawable.receive_disable_bg)
            }
        }
    }
}
