/*
 * Groups three read-only Int values: duration, hongbaoTime and serverTime.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class PacketConfigBean (
        val duration: Int,
        val hongbaoTime: Int,
        val serverTime: Int
)
