/*
 * Holds one award entry as a serializable data record.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

/**
 * isCf defaults to false and is the only mutable field; reassigning it changes equals and
 * hashCode.
 */
data class Award(
    val awardgroup: Int,
    val dlevel: Int,
    val event: String,
    val groupname: String,
    val money: Double,
    val needlevel: Double,
    val num: Int,
    val progress: String,
    val progressType: Boolean,
    val unit: String,
    var isCf: Boolean = false
) : Serializable
