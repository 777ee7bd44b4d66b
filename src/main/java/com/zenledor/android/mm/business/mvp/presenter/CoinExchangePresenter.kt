/*
 * Sends a gold-to-cash exchange request for a given ratio and reports the outcome to the attached
 * view. The signed JSON body is built inside Observable.create, so subscribeOn(Schedulers.io())
 * runs both the building and the call off the main thread, and the result is observed on the main
 * thread.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.CoinExchangeContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class CoinExchangePresenter : BasePresenter<CoinExchangeContract.View>(), CoinExchangeContract.Presenter {

    /**
     * 金币兑换现金
     */
    override fun exchange(ratio: Int) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            json.addProperty("ratio", ratio)
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap { Api.getApiService().exchangeMoney(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // The ratio that was sent is echoed back, so the view knows which exchange
                        // succeeded. If mRootView is null when the reply arrives, the safe call
                        // drops the reply.
                        mRootView?.exchangeSuccess(ratio)
                    } else {
                        mRootView?.exchangeFailed(it.msg)
                    }
                }, {
                    // Network and parse errors use the same failure callback as server rejections,
                    // passed on as a message.
                    mRootView?.exchangeFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
