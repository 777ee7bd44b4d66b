/*
 * Event carrying a single isShow flag, which is true unless set otherwise.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class HomeInteractionAdEvent(var isShow: Boolean = true)
