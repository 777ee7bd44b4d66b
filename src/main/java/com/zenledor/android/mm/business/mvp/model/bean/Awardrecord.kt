/*
 * Holds one serializable award record whose fields, money and itime included, are all kept as
 * strings.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Awardrecord(
        val actid: String,
        val arank: String,
        val itime: String,
        val keycode: String,
        val merid: String,
        val money: String
) : Serializable {
}
