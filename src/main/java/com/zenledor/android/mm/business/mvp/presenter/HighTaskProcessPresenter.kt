/*
 * Fetches two task-record lists, "high" and "Mogu", for the current user and hands each result to
 * the attached view. Both methods follow one path: check the view is attached, read the invitation
 * code from `BusinessConstants`, and parse it to an `Int` as the request argument. Each request
 * runs on the IO scheduler and its result is delivered on the main thread. Each subscription is
 * passed to `addDisposable` on the base presenter.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.HighTaskProcessContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HighTaskProcessPresenter : BasePresenter<HighTaskProcessContract.View>(), HighTaskProcessContract.Presenter {

    override fun loadHighTaskProcessList() {
        checkViewAttach()

        // An empty invitation code ends the call with no request and no view callback, and this
        // check runs before `toInt` would be reached.
        if (BusinessConstants.sCurrentUserInvitationCode.isEmpty()) {
            return
        }

        val disposable = Api.apiService.getHighTaskRecord(BusinessConstants.sCurrentUserInvitationCode.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A response only counts as success when `successWithData` holds. Any other
                    // server reply is shown through `onFailed` with the server's own message.
                    if (it.successWithData()) {
                        mRootView?.onLoadHighTaskProcessListSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    // Transport or parsing exceptions are reduced to a display message by
                    // `NetworkUtil` before reaching the view.
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })

        addDisposable(disposable)
    }

    override fun loadMoguTaskProcessList() {
        checkViewAttach()

        if (BusinessConstants.sCurrentUserInvitationCode.isEmpty()) {
            return
        }

        // Same flow as the high-task list but against the Mogu record endpoint, with the same
        // empty-code guard above it.
        val disposable = Api.apiService.getMoguTaskRecord(BusinessConstants.sCurrentUserInvitationCode.toInt())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    mRootView?.onloadMoguTaskProcessListSuccess(it.data )
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })

        addDisposable(disposable)
    }
}
