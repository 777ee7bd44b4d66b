/*
 * Sets up process-wide state for the app. It installs multidex support before anything else runs,
 * then initializes the common, business and third-party modules in a fixed order. It also pins the
 * font scale to 1 regardless of system settings. getResources rewrites the configuration whenever
 * it finds another scale, and onConfigurationChanged calls it so a changed system font size is
 * undone.
 */
package com.zenledor.mm.android.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.support.multidex.MultiDex
import com.mcxiaoke.packer.helper.PackerNg
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.core.BusinessApp
import com.zenledor.android.thirdparties.core.ThirdPartiesApp

class MyApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run in attachBaseContext, before onCreate loads classes from
        // secondary dex files.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Common init runs first and receives the channel name that PackerNg reads from the
        // installed APK.
        CommonApp.initCommon(this, PackerNg.getChannel(this))
        // Business setup is split around ThirdPartiesApp.init, so the order of these four calls is
        // kept as written.
        BusinessApp.initNeedBeforeThirdParitiesInit()
        ThirdPartiesApp.init(this)
        BusinessApp.init()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            if (newConfig.fontScale != 1f) {
                // 触发 getResources() 以重置字体缩放
                resources
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onConfigurationChanged(newConfig)
    }

    // 固定字体缩放为 1，不跟随系统字体大小
    override fun getResources(): Resources? {
        var res: Resources? = null
        try {
            res = super.getResources()
            if (res != null && res.configuration.fontScale != 1f) {
                val newConfig = res.configuration
                newConfig.fontScale = 1f
                // updateConfiguration changes this Resources object in place, so later lookups use
                // scale 1: a system scale of 1.3 becomes 1.0 here.
                res.updateConfiguration(newConfig, res.displayMetrics)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the unmodified Resources are returned, so the system font scale
            // applies.
            res = super.getResources()
        }
        return res
    }

}
