package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A list row of a multi-type adapter; mItemType picks its layout.
 */
open class BaseMultiItemEntity(var mItemType: Int = 0, @Suppress("UNUSED_PARAMETER") spanSize: Int = 1) : MultiItemEntity, Serializable {

    override fun getItemType(): Int = mItemType
}
