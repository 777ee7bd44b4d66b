/*
 * Release description made of string fields plus an integer enforce value; every field defaults to
 * empty or zero.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class VersionConfig(
        val version: String = "",
        val channel: String = "",
        val packageSize: String = "",
        val content: String = "",
        val downloadUrl: String = "",
        val enforce: Int = 0
)
