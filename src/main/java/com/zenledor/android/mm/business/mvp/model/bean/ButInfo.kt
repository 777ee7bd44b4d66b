/*
 * Immutable button description with a name and two integer flags, serializable through java.io.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class ButInfo(
    val butName: String,
    val isLocalAPP: Int,
    val showBut: Int
) : Serializable
