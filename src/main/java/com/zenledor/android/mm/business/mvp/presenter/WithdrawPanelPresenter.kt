/*
 * Asks the server for the lucky-withdraw wheel reward and passes the result to the attached view.
 * A signed JSON body is built, posted through ApiService, and the response is handled on the main
 * thread. A successful response sends its data to receiveWithdrawPanRewardSuccess. A failed
 * response or a thrown error sends a message to onFailed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.WithdrawPanelContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class WithdrawPanelPresenter : BasePresenter<WithdrawPanelContract.View>(), WithdrawPanelContract.Presenter {

    /**
     * 幸运提现转盘抽奖
     */
    override fun receiveWithdrawPanReward() {
        checkViewAttach()
        // The body is built inside the Observable, so the signing and serialisation run on the io
        // scheduler chosen by subscribeOn below rather than on the caller's thread.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap { Api.getApiService().receiveWithdrawPanelReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.receiveWithdrawPanRewardSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    // A thrown error, such as a network or parsing failure, is turned into a
                    // display message by NetworkUtil rather than shown raw.
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
