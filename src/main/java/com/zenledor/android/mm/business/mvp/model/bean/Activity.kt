/*
 * Holds one activity record with its award records as a Serializable data class.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

/**
 * Only isDisplay and isDatas are var; every other field is fixed once the object is built.
 */
data class Activity(
        val actid: String,
        val adid: String,
        val aname: String,
        val awardrecord: List<Awardrecord>,
        val dlevel: String,
        val etime: String,
        val intro: String,
        val orderindex: String,
        val pcount: String,
        val status: String,
        val userrank: String,
        var isDisplay: Boolean,
        var isDatas: Boolean) : Serializable
