/*
 * Pairs a tab's numeric id and display name with an extra info string.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class TabMenu(
    val id: Int,
    val info: String,
    val tabName: String
)
