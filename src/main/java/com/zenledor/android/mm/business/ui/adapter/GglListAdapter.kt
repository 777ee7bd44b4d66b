/*
 * Lists scratch cards, each row with a fixed title and the card's money prefixed with a yuan sign;
 * for example, money 0.5 shows as "¥0.5".
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.Scratch

/**
 * 刮刮卡列表
 */
class GglListAdapter : BaseQuickAdapter<Scratch, BaseViewHolder>(R.layout.layout_questionnaire_item) {
    override fun convert(helper: BaseViewHolder, item: Scratch) {
        helper.setText(R.id.tv_title, "刮刮卡").setText(R.id.tv_money, "¥" + item.money)
    }
}
