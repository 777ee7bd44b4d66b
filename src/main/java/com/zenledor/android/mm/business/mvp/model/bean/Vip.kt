/*
 * Holds a single vip_number count; the snake_case field name is kept as it stands.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Vip(val vip_number: Int)
