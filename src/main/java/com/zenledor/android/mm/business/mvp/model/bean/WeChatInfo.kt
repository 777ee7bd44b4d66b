package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

/** The body of the WeChat bind and recover requests. */
class WeChatInfo(userInfo: AuthUserInfo) {
    val openId = userInfo.openId
    val nickName = userInfo.nickName
    val avatarUrl = userInfo.avatarUrl
    val gender = userInfo.gender
}
