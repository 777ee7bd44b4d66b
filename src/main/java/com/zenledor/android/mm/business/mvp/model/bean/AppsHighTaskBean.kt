/*
 * Holds one task entry as a serializable record with generated equality, copy and string forms.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

/**
 * Only state is mutable, so equals and hashCode change when it is reassigned.
 */
data class AppsHighTaskBean(
        val award: String,
        val endDate: Int,
        val guide: String,
        val id: String,
        val logo: String,
        val name: String,
        val startDate: Int,
        var state: Int,
        val tag: String,
        val type: String
) : Serializable
