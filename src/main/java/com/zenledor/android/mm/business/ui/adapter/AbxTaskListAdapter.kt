/*
 * Binds each AbxDetailListBean to a task row with a title, a sequence number, a price string and a
 * receive label. The price depends on isCf and the amount, and the label's look and the price's
 * visibility follow the item's state.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailListBean
import com.zenledor.android.mm.business.utils.ConvertUtil

class AbxTaskListAdapter : BaseQuickAdapter<AbxDetailListBean, BaseViewHolder>(R.layout.layout_abx_task_item) {


    override fun convert(helper: BaseViewHolder?, item: AbxDetailListBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_title, item.content)
            // The number comes from the holder's adapter position, not from any field of the bean.
            helper.setText(R.id.tv_number, helper.position.toString())
            val receiveTv: TextView? = helper.getView(R.id.tv_receive)
            val priceTv: TextView? = helper.getView(R.id.tv_price)
            val userAmountEx = item.userAmountEx
            // For isCf items the amount is used unchanged. Otherwise an amount of 45 or more uses
            // a factor of 1.0 and a smaller one uses the current user's cpl.xw ratio. For example,
            // 30 with a ratio of 0.5 gives 15 before getMoneyAlpha formats it, and the unit is
            // then appended after a plus sign.
            val price = if (item.isCf) {
                ConvertUtil.getMoneyAlpha(userAmountEx * 1)
            } else {
                val xwBase = if (userAmountEx >= 45) {
                    1.0
                } else {
                    BusinessConstants.mUser!!.ratio!!.cpl!!.xw.toDouble()
                }
                ConvertUtil.getMoneyAlpha(userAmountEx * xwBase)
            }
            if (priceTv != null) {
                priceTv.text = "+" + price + item.unit
            }
            // State 0 shows only the price. State 1 hides the price and shows a white receive
            // button on bg2. State 2 hides the price and shows a grey received label on bg1. Any
            // other state changes neither view.
            when (item.state) {
                0 -> {
                    if (receiveTv != null) {
                        receiveTv.visibility = View.GONE
                    }
                    if (priceTv != null) {
                        priceTv.visibility = View.VISIBLE
                    }
                }
                1 -> {
                    if (receiveTv != null) {
                        receiveTv.visibility = View.VISIBLE
                    }
                    receiveTv?.text = "领取"
                    if (priceTv != null) {
                        priceTv.visibility = View.GONE
                    }
                    receiveTv?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                    receiveTv?.setBackgroundResource(R.drawable.sign_task_status_bg2)
                }
                2 -> {
                    receiveTv?.text = "已领取"
                    if (receiveTv != null) {
                        receiveTv.visibility = View.VISIBLE
                    }
                    if (priceTv != null) {
                        priceTv.visibility = View.GONE
                    }
                    receiveTv?.setTextColor(mContext.resources.getColor(R.color.color_999999))
                    receiveTv?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                }
                else -> {
                }
            }
        }
    }

}
