package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

/**
 * name : 渠道名
 * isShowlogo : 是否含有logo资源，用于显示
 */
data class AdChannel(val appid: Int,
                     val atype: Int,
                     val boxtype: Int,
                     val integral: Int,
                     val isShowlogo: Int,
                     val name: String,
                     val showName: String,
                     val upversion: Int
) : Serializable
