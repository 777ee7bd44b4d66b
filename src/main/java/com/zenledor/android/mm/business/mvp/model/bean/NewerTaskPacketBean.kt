/*
 * Holds one Double, newFishIncome; unlike Info, it is not Serializable.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class NewerTaskPacketBean(
        val newFishIncome: Double
)
