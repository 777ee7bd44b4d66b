package com.zenledor.android.thirdparties.umeng.login

/**
 * 微信登录回调: on failure userInfo is empty.
 */
abstract class LoginCallBack {
    abstract fun complete(success: Boolean, userInfo: AuthUserInfo)
}
