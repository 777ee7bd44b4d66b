/*
 * Requests ad info for a location on an IO thread and delivers the outcome to the view on the main
 * thread. A successful response with data goes to getAdDataSuccess. A response that is not
 * successful sends its message to getAdDataFailed, and a thrown error sends a network error
 * message there instead. The subscription is handed to the base presenter through addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.AdInfoContract
import com.zenledor.android.mm.business.mvp.model.bean.AdInfoBean
import com.zenledor.android.mm.business.net.api.Api

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AdInfoPresenter : BasePresenter<AdInfoContract.View>(), AdInfoContract.Presenter {

    override fun getAdData(location: Int) {
        checkViewAttach()
        val disposable = Api.getApiService().getAdInfo(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<AdInfoBean>> { response ->
                    if (response.success()) {
                        // When the response succeeds but data is null, no view callback runs at
                        // all, so the view gets neither success nor failure.
                        response.data?.let {
                            mRootView?.getAdDataSuccess(it)
                        }
                    } else {
                        // The failure callback receives the server's own message here, while
                        // thrown errors are turned into a message by NetworkUtil.
                        mRootView?.getAdDataFailed(response.msg)
                    }
                }, Consumer<Throwable> { e ->
                    mRootView?.getAdDataFailed(NetworkUtil.extractNetworkErrorMsg(e))
                })
        // Registers the subscription with the base presenter so it can be disposed together with
        // the presenter's other requests.
        addDisposable(disposable)
    }
}
