/*
 * Exposes a static init that takes an activity and a cuid; the class cannot be instantiated, and
 * init has an empty body.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity

/**
 * 游戏SDK管理类
 */
class GameSdkManager private constructor() {

    companion object {

        @JvmStatic
        internal fun init(activity: Activity, cuid: String) {
        }
    }
}
