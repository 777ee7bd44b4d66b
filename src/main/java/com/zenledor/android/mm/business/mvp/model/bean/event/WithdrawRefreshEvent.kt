/*
 * Carries no data; receivers react to the class type alone.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class WithdrawRefreshEvent
