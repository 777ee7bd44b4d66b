/*
 * Holds one nullable Adsense, so readers must check for null first.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AdInfoBean(
    val adsense: Adsense?
)
