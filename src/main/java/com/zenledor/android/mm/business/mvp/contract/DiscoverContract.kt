/*
 * MVP contract for a discovery screen. It covers WeChat binding and rebinding, a gold load, video
 * and task rewards, and a sign task list. Every request has its own success callback. Binding,
 * rebinding and gold have dedicated failure callbacks; the other requests fall back to the shared
 * onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.HomeVideoBean
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

interface DiscoverContract {

    interface View : IBaseView{
        fun onFailed(msg: String)
        fun bindWeChatSuccess(userInfo: AuthUserInfo)
        /**
         * This is the only failure callback that also carries an Int code, so the View can branch
         * on specific binding errors.
         */
        fun bindWeChatFailed(msg: String, code: Int)
        fun getGoldSuccess(data: HomeVideoBean?)
        fun getGoldFailed(msg: String)
        fun getVideoRewardSuccess(data: SignVideoRewardBean?)
        fun getTaskRewardSuccess(data: SignRewardBean?)
        /**
         * The list is declared non-null, unlike the nullable beans given to the other reward
         * callbacks.
         */
        fun getSignTaskListSuccess(data: List<SignTaskBean>)
        fun rebindWechatSuccess(userInfo: AuthUserInfo)
        fun rebindWechatFailed(msg: String)

    }

    interface Presenter : IPresenter<View>{
        fun bindWeChat(userInfo: AuthUserInfo)
        fun loadDiscoverGold()
        fun userVideoReward()
        fun userTaskReward(taskId: Int)
        fun getSignTaskList()
        fun rebindWechat(userInfo: AuthUserInfo)
    }

}
