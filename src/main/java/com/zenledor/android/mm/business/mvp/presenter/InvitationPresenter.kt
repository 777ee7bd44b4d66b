/*
 * Loads the invitation earnings for the attached view on an IO thread and hands them over on the
 * main thread.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.InvitationContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InvitationPresenter : BasePresenter<InvitationContract.View>(), InvitationContract.Presenter {

    /**
     * 邀请收益
     */
    override fun getInvitationReward() {
        checkViewAttach()
        val disposable = Api.getApiService().getInvitationReward()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    // Null data on a success reply goes to onFailed with the server's message, so
                    // getInvitationRewardSuccess always receives an InvitationResult.
                    if (it.success() && data != null) {
                        mRootView?.getInvitationRewardSuccess(data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    // Network errors reach the same onFailed callback as refusals from the server.
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
