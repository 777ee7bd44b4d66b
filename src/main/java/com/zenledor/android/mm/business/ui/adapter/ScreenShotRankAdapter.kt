/*
 * Shows each screenshot rank entry as a plain string in the title view of the row layout, with no
 * other formatting.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R

class ScreenShotRankAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_scrennshot_item) {
    override fun convert(helper: BaseViewHolder?, item: String) {
        helper?.setText(R.id.tv_title, item)
    }

}
