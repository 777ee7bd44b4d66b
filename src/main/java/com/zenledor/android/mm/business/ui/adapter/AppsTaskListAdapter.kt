/*
 * Fills task-list rows from BaseMultiItemEntity items, with one layout chosen for the whole
 * adapter at construction from the type argument. A null or default type gets the normal layout.
 * Only AppTaskInfo items are bound; any other entity leaves the recycled row as it was. The
 * description comes from a fixed string picked by mItemType, not from the item's own text.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.ui.fragment.AppsTaskListFragment

// A list type of 2 uses the WeChat item layout, any other type the normal one
class AppsTaskListAdapter(type: Int? = 0) : BaseQuickAdapter<BaseMultiItemEntity, BaseViewHolder>(
        if (type == AppsTaskListFragment.TASK_TYPE_WECHAT) ITEM_LAYOUT_WECHAT else ITEM_LAYOUT_NORMAL) {

    /**
     * The icon corners are rounded by 5 dp converted to pixels for the current screen density.
     */
    override fun convert(helper: BaseViewHolder?, item: BaseMultiItemEntity?) {
        if (item is AppTaskInfo) {
            ImageLoader.loadRoundImage(item.appLogoUrl, helper?.getView(R.id.iv_app_icon) as ImageView, ConvertUtils.dp2px(5f))
            helper!!.setText(R.id.tv_app_name,item.appName)
                    .setText(R.id.tv_task_money,"+" + item.price + "元")
            val tvDesc = helper.getView<TextView>(R.id.tv_task_desc)
            // Only types 3 and 1 set the description; for any other type tvDesc keeps whatever
            // text the recycled view last had.
            when (item.mItemType){
                3 -> {
                    tvDesc.text = "微信小程序关注"
                }
                1 -> {
                    tvDesc.text = "下载APP试玩"
                }
            }
        }
    }

    companion object {
        private val ITEM_LAYOUT_NORMAL = R.layout.layout_apps_task_normal_item
        private val ITEM_LAYOUT_WECHAT = R.layout.layout_apps_task_wechat_item
    }
}
