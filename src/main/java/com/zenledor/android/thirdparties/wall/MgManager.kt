/*
 * Starts the MokuHelper SDK: initSdk, then startSdk with an app id and secret from string
 * resources chosen by the test flag. The user ID is kept in a public field.
 */
package com.zenledor.android.thirdparties.wall

import android.app.Activity

import com.fendasz.moku.planet.helper.MokuHelper
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.ResourceUtil
import com.zenledor.android.thirdparties.R

class MgManager private constructor() {

    companion object {

        var mUid: String = ""

        @JvmStatic
        internal fun initMgSDK(app: Activity, uid: String) {
            // The uid is only stored here; neither MokuHelper call receives it.
            mUid = uid
            MokuHelper.initSdk(app)
            MokuHelper.startSdk(
                app,
                ResourceUtil.getString(if (CommonConstants.isTestEnvironment) R.string.mg_app_id else R.string.mg_app_id_prod),
                ResourceUtil.getString(if (CommonConstants.isTestEnvironment) R.string.mg_app_secret else R.string.mg_app_secret_prod)
            )
        }
    }
}
