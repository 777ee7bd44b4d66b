/*
 * Account list paired with a device identifier and an untyped awards value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class DyAccount(
    val account_info: List<AccountInfo>,
    val device_id: String,
    val my_awards: Any
)
