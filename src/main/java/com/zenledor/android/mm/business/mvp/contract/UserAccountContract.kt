/*
 * Pairs a view with a presenter for the user's account: getUserInfo requests a UserInfo, and
 * errors come back to the view as one message through onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

interface UserAccountContract {

    interface View : IBaseView {
        fun getUserInfoSuccess(userInfo: UserInfo)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getUserInfo()
    }
}
