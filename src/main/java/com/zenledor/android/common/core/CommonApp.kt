package com.zenledor.android.common.core

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * Holds the Application, its context and the install channel for every module.
 */
object CommonApp {

    /** Version code sent with the registration ("vc"); the manifest's android:versionCode. */
    const val VERSION_CODE = 1

    lateinit var app: Application
        private set

    @get:JvmName("context")
    val context: Context
        get() = app

    @JvmStatic
    fun getContext(): Context = app

    @get:JvmName("channel")
    var channel: String = ""
        private set

    @JvmStatic
    fun getChannel(): String = channel

    /** Stores the application and channel, then starts the common libraries. */
    fun initCommon(app: Application, channel: String?) {
        this.app = app
        this.channel = channel ?: ""
        Utils.init(app)
        CommonInternal().initLibraries()
    }
}
