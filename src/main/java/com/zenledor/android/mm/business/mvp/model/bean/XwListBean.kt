/*
 * One list row holding an award or an activity, either of which may be null.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class XwListBean(
    var award: Award?,
    var activity: Activity?,
    var mType: Int
) : MultiItemEntity {
    /**
     * The adapter chooses the row layout from mType.
     */
    override fun getItemType(): Int {
        return mType
    }
}
