package com.zenledor.android.thirdparties.core

import android.app.Application
import com.zenledor.android.thirdparties.ad.manager.AdManager
import com.zenledor.android.thirdparties.push.PushManager

/**
 * Starts the third-party SDKs at app start: every ad SDK, then push. CommonApp must be set up
 * first (AdManager reads its ids through CommonApp.context).
 */
object ThirdPartiesApp {

    fun init(app: Application) {
        AdManager.init(app)
        PushManager.init(app)
    }
}
