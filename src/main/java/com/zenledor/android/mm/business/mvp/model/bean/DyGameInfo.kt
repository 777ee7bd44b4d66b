/*
 * Response envelope carrying a list of DyGameItem plus message and status code.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DyGameInfo(
    val data: List<DyGameItem>,
    val message: String,
    val status_code: Int
)
