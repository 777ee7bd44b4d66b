/*
 * Carries no data; the class type alone serves as the signal.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

class UserInfoRefreshEvent
