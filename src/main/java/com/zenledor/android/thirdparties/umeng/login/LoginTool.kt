/*
 * Gets the WeChat user's profile through Umeng's getPlatformInfo and turns its result map into an
 * AuthUserInfo for a LoginCallBack.
 */
package com.zenledor.android.thirdparties.umeng.login

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信登录 (Umeng)
 */
object LoginTool {

    /**
     * Asks WeChat for the user's profile; the callback hears once, with complete(false, empty) on
     * error or cancel.
     */
    fun loginWithWeChat(activity: Activity, callBack: LoginCallBack) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            // Start is ignored; only the three final callbacks report.
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                // The openid key is preferred and uid is the fallback. Any missing key, or a null
                // map, leaves its field empty while still reporting success.
                callBack.complete(true, AuthUserInfo(
                    data?.get("openid") ?: data?.get("uid") ?: "", data?.get("name") ?: "",
                    data?.get("iconurl") ?: "", data?.get("gender") ?: ""))
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                callBack.complete(false, AuthUserInfo())
            }

            // Cancelling counts as a failure, just like an error.
            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                callBack.complete(false, AuthUserInfo())
            }
        })
    }
}
