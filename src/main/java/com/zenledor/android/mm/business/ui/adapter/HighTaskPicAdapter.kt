/*
 * Shows each picture URL of a step in a grid cell. On tap, it opens a PicSaveDialog that is shown
 * first and then filled with the same URL.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.widgets.dialogs.PicSaveDialog

class HighTaskPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_high_task_pic_item) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.apply {
            val ivPic: ImageView = getView(R.id.iv_pic)
            // item must be non-null, and the click listener captures it for the dialog.
            ImageLoader.loadImage(item!!, ivPic)
            ivPic.setOnClickListener {
                PicSaveDialog(mContext).apply {
                    show()
                    fillData(item)
                }
            }
        }
    }
}
