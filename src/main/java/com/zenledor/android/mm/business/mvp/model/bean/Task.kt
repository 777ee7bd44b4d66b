/*
 * Immutable task record; implementing Serializable lets a whole Task be written through Java
 * serialization.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Task(
    val audit_duration: Int,
    val award: String,
    val duration: Int,
    val id: String,
    val logo: String,
    val name: String,
    val need_to_know: String,
    val state: Int
) : Serializable
