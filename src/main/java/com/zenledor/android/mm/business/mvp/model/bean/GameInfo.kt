/*
 * Carries two GameItem lists and status fields; only items is var and reassignable.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class GameInfo(val current_timestamp: Long, val info: String, var items: List<GameItem>,
                 val list: List<GameItem>, val msg: String, val status: Int)
