/*
 * Initializes the IBXSdk singleton with an app id, secret and notify URL read from string
 * resources, plus the given user ID and the device IMEI. The test or production value of each
 * resource is chosen by CommonConstants.isTestEnvironment. The private constructor leaves only the
 * companion functions as entry points.
 */
package com.zenledor.android.thirdparties.wall

import android.app.Activity
import android.app.Application

import com.aiyingli.ibxmodule.IBXSdk
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.ResourceUtil
import com.zenledor.android.thirdparties.R

/**
 * 百合星云SDK，及积分任务Api。
 */
class AbxManager private constructor() {

    companion object {

        /**
         * 百合星云初始化
         *
         * @param app 应用上下文
         * @param uid 用户ID
         */
        @JvmStatic
        internal fun initAbxSDK(app: Application, uid: String) {
            // All three resource choices read the same flag, so one init call never mixes test and
            // production values. Arguments go in the order app, app id, uid, IMEI, secret, notify
            // URL.
            IBXSdk.getInstance()
                .init(
                    app,
                    ResourceUtil.getString(
                        if (CommonConstants.isTestEnvironment) R.string.abx_app_id else R.string.abx_app_id_prod
                    ),
                    uid, DeviceUtil.getImei(),
                    ResourceUtil.getString(
                        if (CommonConstants.isTestEnvironment) R.string.abx_app_secret else R.string.abx_app_secret_prod
                    ),
                    ResourceUtil.getString(
                        if (CommonConstants.isTestEnvironment) R.string.abx_notify_url else R.string.abx_notify_url_prod
                    )
                )
        }

        @JvmStatic
        fun openAbxActivity(activity: Activity) {
        }

    }

}
