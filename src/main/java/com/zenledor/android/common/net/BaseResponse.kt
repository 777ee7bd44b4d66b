/*
 * Generic response envelope whose code is checked against NetConstants.SUCCESS.
 */
package com.zenledor.android.common.net

data class BaseResponse<out T>(val code: Int, val msg: String, val data: T?) {
    fun success() = code == NetConstants.SUCCESS
    fun successWithData() = success()
}
