/*
 * Wraps one X0 value in a serializable record whose single property is named 0.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Award0X(
        val `0`: X0
) : Serializable
