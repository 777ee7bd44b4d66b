/*
 * Pairs a view with a presenter for invitation earnings: getInvitationReward loads an
 * InvitationResult, and every failure, from the server or the network, reaches onFailed as a
 * message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult

interface InvitationContract {

    interface View : IBaseView {
        fun getInvitationRewardSuccess(invitationResult: InvitationResult)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getInvitationReward()
    }
}
