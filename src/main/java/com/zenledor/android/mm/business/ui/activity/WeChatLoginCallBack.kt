/*
 * Forwards a successful WeChat authorization to NewerActivity, saving the user info for a later
 * rebind and starting the bind; a failed authorization is ignored.
 */
package com.zenledor.android.mm.business.ui.activity

import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack

class WeChatLoginCallBack(private val activity: NewerActivity) : LoginCallBack() {
    override fun complete(success: Boolean, userInfo: AuthUserInfo) {
        if (success) { //微信授权成功
            activity.mWechatInfo = userInfo
            activity.bindWeChat(userInfo)
        }
    }
}
