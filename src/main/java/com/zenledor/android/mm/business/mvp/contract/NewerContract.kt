/*
 * Newcomer withdrawal tutorial contract. The presenter fetches the one-time info, sends a
 * verification code to a phone, binds a phone with a code, binds or rebinds WeChat from an
 * AuthUserInfo, and withdraws. Every request has its own success and failed callbacks.
 * bindWeChatFailed is the only failure that also carries an error code. The phone and WeChat
 * successes return the bound phone or the user info.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.OneInfo
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

/**
 * 新手教程提现界面
 */
interface NewerContract {
    interface View : IBaseView {
        fun getOneInfo(info: OneInfo)
        fun getOneInfoFailed(msg: String)

        fun bindPhoneSuccess(phone: String)
        fun bindPhoneFailed(msg: String)

        fun bindWeChatSuccess(userInfo: AuthUserInfo)
        fun bindWeChatFailed(msg: String, code: Int)

        fun sendVerifyCodeSuccess()
        fun sendVerifyCodeFailed(msg: String)

        fun rebindWechatSuccess(userInfo: AuthUserInfo)
        fun rebindWechatFailed(msg: String)

        fun withdrawOneSuccess()
        fun withdrawOneFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getOneInfo()

        fun bindPhone(phone: String, code: String)
        fun bindWeChat(userInfo: AuthUserInfo)
        fun rebindWechat(userInfo: AuthUserInfo)


        /**
         * 发送验证码
         *
         * @param phone 手机号码
         */
        fun sendVerifyCode(phone: String)

        /**
         * 提现
         */
        fun withdrawToOne()
    }
}
