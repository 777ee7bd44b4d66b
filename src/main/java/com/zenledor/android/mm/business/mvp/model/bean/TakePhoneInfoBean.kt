/*
 * Groups sign, wheel and page data into one immutable value object.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class TakePhoneInfoBean(
    val sign: SignInfo,
    val wheel: Wheel,
    val page: Page
)
