/*
 * Loads each item string as an image into the row's iv_pic view through ImageLoader, one picture
 * per row.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R

/**
 * 刮刮卡图案
 */
class GglDetailAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_high_task_pic_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.loadImage(item, helper.getView(R.id.iv_pic))
    }
}
