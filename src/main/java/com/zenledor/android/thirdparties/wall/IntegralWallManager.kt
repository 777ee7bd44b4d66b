package com.zenledor.android.thirdparties.wall

import android.app.Activity

/**
 * 积分墙Api（百合新云/米动/猛哥）管理器。
 */
object IntegralWallManager {

    /**
     * 初始化积分墙SDK
     *
     * @param activity 活动上下文
     * @param uid 用户ID
     * @param oaid oaid
     */
    fun onAppStart(
        activity: Activity,
        uid: String,
        oaid: String
    ) {
        // Each call starts all three SDKs in turn, each with the same user ID.
        AbxManager.initAbxSDK(activity.application, uid)
        MdSdkManager.init(activity, uid)
        MgManager.initMgSDK(activity, uid)
    }

    fun onAppExit() {
        MdSdkManager.onAppExit()
    }
}
