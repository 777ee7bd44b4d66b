/*
 * Java serialization of this class fails at runtime unless Info and any non-null MilitaryBean are
 * serializable too.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class EarlyDetailBean(
    val info: Info,
    val now: Int,
    val record: MilitaryBean? = null
) : Serializable
