package com.zenledor.android.common.util

import timber.log.Timber

/**
 * Logging through Timber (CommonInternal plants the tree).
 */
object LogUtil {

    private const val TAG = "king"

    fun i(msg: String) = i(TAG, msg)

    fun i(tag: String, msg: String) {
        Timber.tag(tag).i(msg)
    }

    fun e(t: Throwable) {
        Timber.tag(TAG).e(t)
    }
}
