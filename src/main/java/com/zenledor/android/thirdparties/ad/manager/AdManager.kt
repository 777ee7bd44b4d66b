/*
 * Starts the app's ad SDKs and passes ad slot settings on to AdLoader. init passes the given
 * Application to each SDK and reads every id from string resources through CommonApp.context. The
 * one exception is CsjAdManager.init, which takes no arguments and uses CommonApp.context itself.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Application
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.SdkConfig
import com.qq.e.comm.managers.GDTADManager
import com.sigmob.windad.WindAdOptions
import com.sigmob.windad.WindAds
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.thirdparties.R
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import mobi.oneway.export.Ad.OnewaySdk

object AdManager {

    /**
     * CsjAdManager is initialised first, then the other four SDKs, each with its own resource ids.
     * The KsAdSDK config turns on debug and notifications, while the CsjAdManager config turns
     * debug off.
     */
    fun init(app: Application) {
        CsjAdManager.init()
        GDTADManager.getInstance().initWith(app, CommonApp.context.getString(R.string.gdt_app_id))
        WindAds.sharedAds().startWithOptions(app, WindAdOptions(CommonApp.context.getString(R.string.sigmob_id),
                CommonApp.context.getString(R.string.sigmob_key)))
        OnewaySdk.configure(app, CommonApp.context.getString(R.string.oneway_id))
        KsAdSDK.init(app, SdkConfig.Builder().appId(CommonApp.context.getString(R.string.ks_id))
                .appName("\u8d85\u7ea7\u9898\u738b").showNotification(true).debug(true).build())
    }

    /**
     * Hands the list to AdLoader unchanged.
     */
    fun setupAdConfigs(adsense: List<AdConfig>) {
        AdLoader.setupAdConfigs(adsense)
    }

}
