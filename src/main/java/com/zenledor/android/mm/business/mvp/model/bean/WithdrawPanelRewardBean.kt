package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 提现弹框信息
 */
data class WithdrawPanelRewardBean(
        val drawType: Int,
        val price: String
)
