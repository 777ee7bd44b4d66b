/*
 * Binds one withdrawal record row. It shows the amount with a 元 suffix, the creation time
 * formatted by DateUtil.convertSecondDate, and a result text and icon picked by state. The result
 * strings are read through CommonApp.context, not through the adapter's own context.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord
import com.zenledor.android.mm.business.utils.DateUtil

class WithdrawRecordAdapter : BaseQuickAdapter<WithdrawRecord, BaseViewHolder>(R.layout.layout_withdraw_record) {
    override fun convert(helper: BaseViewHolder?, item: WithdrawRecord?) {
        item?.apply {
            helper?.apply {
                setText(R.id.tv_price, amount + "元")
                setText(R.id.tv_time, DateUtil.convertSecondDate(created))
                // A state outside 0–2 sets neither the result text nor the icon, so both keep what
                // the recycled row showed before.
                when (state) {
                    0 -> { // 审核中
                        setText(R.id.tv_result, CommonApp.context.getString(R.string.under_review))
                        // Resource id 0 leaves the ImageView with no drawable, so an under-review
                        // record shows no icon.
                        setImageResource(R.id.iv_status, 0)
                    }
                    1 -> {  // 成功
                        setText(R.id.tv_result, CommonApp.context.getString(R.string.withdraw_success))
                        setImageResource(R.id.iv_status, R.drawable.record_icon_prompt_1)
                    }
                    2 -> { // 失败
                        setText(R.id.tv_result, CommonApp.context.getString(R.string.withdraw_failed))
                        setImageResource(R.id.iv_status, R.drawable.record_icon_prompt_2)
                    }
                }
            }
        }
    }
}
