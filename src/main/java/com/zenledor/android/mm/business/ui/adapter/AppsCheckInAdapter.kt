/*
 * A section adapter for app check-in records. Header entries show their header text and a reward
 * sum in yuan. Ordinary entries show one app's logo, name, a fixed try-it label and its price.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo

/**
 * @description: App签到适配器
 */
class AppsCheckInAdapter(data: List<AppsCheckInInfo>?) : BaseSectionQuickAdapter<AppsCheckInInfo,
        BaseViewHolder>(ITEM_LAYOUT_ITEM, ITEM_LAYOUT_DATE, data) {


    /**
     * The library's section constructor takes the item layout first and the header layout second,
     * which is why ITEM_LAYOUT_ITEM is passed before ITEM_LAYOUT_DATE.
     */
    companion object {
        private val ITEM_LAYOUT_DATE = R.layout.layout_apps_check_in_date
        private val ITEM_LAYOUT_ITEM = R.layout.layout_apps_check_in_item
    }

    override fun convertHead(helper: BaseViewHolder?, item: AppsCheckInInfo?) {
        if (null != helper) {
            helper.setText(R.id.tv_date, item?.header)
            helper.setText(R.id.tv_reward_sum, "签到合计：${item?.rewardSum}元")
        }
    }

    override fun convert(helper: BaseViewHolder?, item: AppsCheckInInfo?) {
        if (null != helper) {
            ImageLoader.loadImage(item?.appTaskInfo?.appLogoUrl ?:"",helper.getView<ImageView>(R.id.iv_app_icon))
            helper.setText(R.id.tv_app_name, item?.appTaskInfo?.appName)
            helper.setText(R.id.tv_app_intro, "打开试玩")
            // A missing task or price shows as +0元.
            helper.setText(R.id.tv_task_money, "+" + (item?.appTaskInfo?.price ?: 0) + "元")
        }
    }
}
