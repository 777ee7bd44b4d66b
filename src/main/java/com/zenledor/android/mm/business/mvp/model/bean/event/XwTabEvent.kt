/*
 * Carries a required integer type value, which is fixed when the event is built.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class XwTabEvent(val type: Int)
