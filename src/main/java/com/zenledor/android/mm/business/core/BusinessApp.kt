package com.zenledor.android.mm.business.core

import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.thirdparties.push.PushManager

/**
 * Business module start-up, called from the Application around ThirdPartiesApp.init.
 */
object BusinessApp {

    /** Hands the push callback over before the push SDK starts, so registration is heard. */
    fun initNeedBeforeThirdParitiesInit() {
        PushManager.setReceiverCallBack(BusinessPushReceiverCallBack())
    }

    fun init() {
        CommonApp.app.registerActivityLifecycleCallbacks(BusinessActivityLifecycleCallBacks())
    }
}
