/*
 * Converts gold to cash with one signed request. Its JSON body starts empty and only passes
 * through addSignParameter before it is serialised. The body is built on the io scheduler, sent
 * through flatMap, and the outcome reaches the view on the main thread. A server-side failure and
 * a thrown error both go to the same onFailed callback.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.CashPacketContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class CashPacketPresenter : BasePresenter<CashPacketContract.View>(), CashPacketContract.Presenter {
    override fun goldToCash() {
        super.checkViewAttach()

        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }).flatMap { Api.apiService.goldToCash(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a response whose success() is true hands its data to the view.
                    // Otherwise the server's msg is passed to onFailed.
                    if (it.success()) {
                        mRootView?.goldToCashSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
