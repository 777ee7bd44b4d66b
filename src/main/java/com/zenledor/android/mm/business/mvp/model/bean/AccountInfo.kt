package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 用户账号信息 Bean
 */
data class AccountInfo(val name: String, val value: String?)
