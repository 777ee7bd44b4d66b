/*
 * Holds a mutable Double amount, so callers can change it after construction.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class PacketBean(
        var amount: Double
)
