/*
 * Account deregistration contract: logoutUser is answered by a success callback with no data or by
 * a failure carrying a message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

/**
 * 注销用户接口
 */
interface LogoutContract {
    interface View : IBaseView {
        fun logoutUserSuccess()
        fun logoutUserFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun logoutUser()
    }
}
