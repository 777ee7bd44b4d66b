/*
 * Carries one mutable show flag, which is false unless set to true.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class NewsInteractionAdEvent(var isShow: Boolean = false)
