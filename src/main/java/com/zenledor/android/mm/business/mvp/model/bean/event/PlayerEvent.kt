/*
 * Carries one mutable play flag, which is false when the sender omits it.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class PlayerEvent(var isPlay: Boolean = false)
