/*
 * Wraps one X0X value in a serializable record whose single property is named 0.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Award1X(
        val `0`: X0X
) : Serializable
