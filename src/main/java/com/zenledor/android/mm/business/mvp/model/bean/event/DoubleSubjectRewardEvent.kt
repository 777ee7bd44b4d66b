/*
 * Carries a location string, which is empty unless the sender sets it.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class DoubleSubjectRewardEvent(var location: String = "")
