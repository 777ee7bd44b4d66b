/*
 * Shows one income record per row as source, date and a signed amount whose unit depends on the
 * currency code.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.IncomeDetail

class IncomeDetailAdapter :
    BaseQuickAdapter<IncomeDetail, BaseViewHolder>(R.layout.layout_income_detail_item) {
    override fun convert(helper: BaseViewHolder?, item: IncomeDetail?) {
        if (item != null && helper != null) {
            // inout 1 gives "+" and any other value gives "-", and currency 0 gives yuan while any
            // other value gives gold coins, so inout 1, amount 5, currency 0 reads "+5元".
            helper.setText(R.id.tv_income_source, item.incomeName)
                .setText(R.id.tv_income_time, item.incomeDate)
                .setText(R.id.tv_income_amount,
                    "${if (item.inout == 1) "+" else "-"}${item.amount}${ if (item.currency == 0) "元" else "金币" }")
        }
    }
}
