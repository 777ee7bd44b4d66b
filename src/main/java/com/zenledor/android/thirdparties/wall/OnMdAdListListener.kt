/*
 * Receives MdSdkManager load results: a non-null task list or a failure message.
 */
package com.zenledor.android.thirdparties.wall

import com.mdad.sdk.mduisdk.common.AdData

/**
 * 米动：任务回调
 */
interface OnMdAdListListener {
    fun success(data: List<AdData>)
    fun failed(msg: String)
}
