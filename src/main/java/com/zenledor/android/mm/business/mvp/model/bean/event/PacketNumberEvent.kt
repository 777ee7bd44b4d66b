/*
 * Carries one mutable number, which is zero when the sender gives none.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class PacketNumberEvent(var number: Int = 0)
