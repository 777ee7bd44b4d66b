package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Description: 支付宝配置
 */
data class Ratio(
    val cpa: Cpa? = null,
    val sign: Sign? = null,
    val cpl: Cpl? = null,
    val mini: Mini? = null
)
