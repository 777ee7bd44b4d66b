/*
 * One submission form row whose type field also serves as its list item view type.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 高级任务提交表单bean
 */
class HighTaskSubmitBean(
        var type: Int,
        var title: String,//表单标题
        var value: String,
        var para: String
): MultiItemEntity {

        /**
         * Reassigning type changes the item type this reports.
         */
        override fun getItemType(): Int {
                return type
        }
}
