/*
 * Withdrawal contract: the presenter fetches withdraw info or claims a withdrawal by num. Each
 * request has its own success callback with a nullable bean, and onFailed is the View's only error
 * callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.receiveEveryWithdrawBean

/**
 * 提现接口
 */
interface EveryWithdrawContract {
    interface View : IBaseView {
        fun receiveEveryWithdrawSuccess(data: receiveEveryWithdrawBean?)
        fun getEveryWithdrawInfoSuccess(data: WithdrawInfoBean?)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getEveryWithdrawInfo()
        fun receiveEveryWithdraw(num: Int)
    }
}
