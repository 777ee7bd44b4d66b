/*
 * Carries one mutable display flag, which is false when the sender omits it.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class WithdrawGifEvent(var isDisplay: Boolean = false)
