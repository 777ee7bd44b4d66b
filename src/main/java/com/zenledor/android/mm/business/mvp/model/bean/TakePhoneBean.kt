package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Fragment result for a popup; debrisType and residue describe the fragment shown.
 */
data class TakePhoneBean(
    val debris: Int,          //弹窗展示碎片id 大于0时展示
    val debrisType: Int,      //碎片类型 弹窗展示（用户获得的经验,碎片类型）
    val residue: Int         //剩余碎片数量
)
