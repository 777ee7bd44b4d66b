/*
 * Binds gold coin records: the source name, the date, and the amount signed by the expense flag.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.GoldDetail

/**
 * 金币记录详情Adapter
 */
class GoldDetailAdapter : BaseQuickAdapter<GoldDetail, BaseViewHolder>(R.layout.layout_income_detail_item) {

    override fun convert(helper: BaseViewHolder?, item: GoldDetail?) {
        if (item != null) {
            helper?.setText(R.id.tv_income_source, item.goldName)
				?.setText(R.id.tv_income_time, item.goldDate)
                ?.setText(R.id.tv_income_amount, (if (item.expense == 0) "+" else "-") + item.amount + "金币")
        }
    }

}
