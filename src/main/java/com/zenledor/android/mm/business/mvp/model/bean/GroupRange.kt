/*
 * Pairs two award records, award0 and award1, into one Java-serializable value.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class GroupRange(
    val award0: Award0X,
    val award1: Award1X
) : Serializable
