/*
 * Declares a one-request MVP pairing: receiveWithdrawPanReward takes no arguments. Its success
 * callback gets nullable WithdrawPanelRewardBean data, and errors go to onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelRewardBean

interface WithdrawPanelContract {

    interface View : IBaseView {
        fun receiveWithdrawPanRewardSuccess(data: WithdrawPanelRewardBean?)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun receiveWithdrawPanReward()
    }

}
