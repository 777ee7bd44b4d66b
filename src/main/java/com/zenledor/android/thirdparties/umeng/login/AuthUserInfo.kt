package com.zenledor.android.thirdparties.umeng.login

/**
 * 微信授权用户信息
 */
class AuthUserInfo(
    val openId: String = "",
    val nickName: String = "",
    val avatarUrl: String = "",
    val gender: String = ""
)
