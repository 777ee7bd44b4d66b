/*
 * Declares the MVP pairing for the withdraw center: config loading, signing, withdrawing, WeChat
 * binding and rebinding, and panel config. Every Presenter request has its own success and failure
 * callback on the View, and failures carry a message string.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoConfig
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelInfoBean
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

interface WithdrawCenterContract {

    interface View : IBaseView {
        fun getWithdrawConfigSuccess(data: WithdrawInfoConfig?)
        fun withdrawSignSuccess()
        fun withdrawSuccess()
        /**
         * The success callbacks for binding and rebinding each receive an AuthUserInfo.
         */
        fun bindWeChatSuccess(userInfo: AuthUserInfo)
        fun rebindWechatSuccess(userInfo: AuthUserInfo)
        fun getWithdrawConfigFailed(msg: String)
        fun withdrawSignFailed(msg: String)
        /**
         * bindWeChatFailed is the only failure callback that also receives an Int code along with
         * the message.
         */
        fun bindWeChatFailed(msg: String, code: Int)
        fun rebindWechatFailed(msg: String)
        fun withdrawFailed(msg: String)
        fun getWithdrawPanelConfigSuccess(data: MutableList<WithdrawPanelInfoBean>?)
        fun getWithdrawPanelConfigFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getWithdrawConfig()
        fun withdrawSign()
        fun withdraw(withdrawId: Int)
        fun bindWeChat(userInfo: AuthUserInfo)
        fun rebindWechat(userInfo: AuthUserInfo)
        fun getWithdrawPanelConfig()
    }

}
