package com.zenledor.android.mm.business.ui.activity

import android.view.View
import com.zenledor.android.thirdparties.umeng.login.LoginTool

/**
 * 微信绑定: asks WeChat for the user, and WeChatLoginCallBack binds the account.
 */
class WeChatBindClickListener(private val activity: NewerActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        LoginTool.loginWithWeChat(activity, WeChatLoginCallBack(activity))
    }
}
