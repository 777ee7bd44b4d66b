/*
 * Carries a required integer index, which is fixed when the event is built.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class UploadPicEvent(val index: Int)
