/*
 * Holds a list of SignListItemBean entries in one data object.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class SignListBean(
    val signList: List<SignListItemBean>
)
