/*
 * Fetches every-withdraw info and sends a receive request for it on behalf of its view. Both
 * methods run one Api.apiService call on the IO scheduler and deliver on the main thread. An
 * unsuccessful response's msg or a thrown error's extracted message goes to onFailed. Successful
 * data goes to the matching success callback, and each subscription goes to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.EveryWithdrawContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EveryWithdrawPresenter : BasePresenter<EveryWithdrawContract.View>(), EveryWithdrawContract.Presenter {
    override fun getEveryWithdrawInfo() {
        checkViewAttach()
        val dis = Api.apiService
            .getEveryWithdrawInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.successWithData()) {
                        mRootView?.getEveryWithdrawInfoSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(dis)
    }

    /**
     * num is forwarded to receiveEveryWithdraw unchanged, with no range check in this method.
     */
    override fun receiveEveryWithdraw(num: Int) {
        checkViewAttach()
        val dis = Api.apiService
            .receiveEveryWithdraw(num)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.successWithData()) {
                        // mRootView is nullable, so if it is null when the reply arrives, the
                        // result is dropped without notice.
                        mRootView?.receiveEveryWithdrawSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(dis)
    }
}
