/*
 * Pairs a Vip payload with a message and an integer status code.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DyVipBean(val data: Vip, val message: String, val status_code: Int)
