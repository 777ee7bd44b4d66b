/*
 * Holds a single non-null Long id, which is the only field compared for equality.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AdUploadResultBean(
    val id: Long
)
