/*
 * Carries one mutable display flag, which the sender must always supply.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class NewerDialogDisplayEvent(var isDisplay: Boolean)
