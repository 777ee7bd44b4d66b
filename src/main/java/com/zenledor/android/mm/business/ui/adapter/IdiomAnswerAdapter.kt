/*
 * Shows each candidate character string as plain text in tv_title of the shared text-item layout.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R

/**
 * 成语答题候选字
 */
class IdiomAnswerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_text_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_title, item)
    }
}
