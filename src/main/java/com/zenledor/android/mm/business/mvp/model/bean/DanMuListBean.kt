/*
 * A plain class rather than a data class, so equality compares identity.
 */
package com.zenledor.android.mm.business.mvp.model.bean

class DanMuListBean (
    val name: String,
    val phone: String,
    val photo:String,
    val price:String
)
