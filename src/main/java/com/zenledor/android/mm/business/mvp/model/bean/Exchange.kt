package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.common.async.io.sp.SharedPreUtil

/** Gold per yuan; save() keeps it in the preferences. */
data class Exchange(val rate: Int) {
    fun save() = SharedPreUtil.putInt("exchange_rate", rate)
}
