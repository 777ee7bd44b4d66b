/*
 * Event with no fields; the event itself is the message.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class TimeEvent
