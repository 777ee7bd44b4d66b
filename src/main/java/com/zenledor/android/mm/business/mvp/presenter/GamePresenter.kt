/*
 * Requests game reward information and claims game gold for a GameContract view. Each request goes
 * through an API-service observable on the io scheduler, with results delivered on the main
 * thread. Both methods check the view first and send either the success data or the server's msg
 * to the view. They turn thrown errors into text with NetworkUtil.extractNetworkErrorMsg and
 * register their subscription through addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.GameContract
import com.zenledor.android.mm.business.net.api.Api

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

class GamePresenter : BasePresenter<GameContract.View>(), GameContract.Presenter {

    override fun getRewardInfo() {
        checkViewAttach()
        val disposable = Api.getApiService().getGameRewardInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    // The data is forwarded only after successWithData passes, not just success.
                    if (it.successWithData()) {
                        mRootView?.getRewardInfoSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun receiveGold() {
        checkViewAttach()
        // The body holds only the sign parameters. Because subscribeOn applies upstream, the body
        // is built on the io thread before flatMap sends it to receiveGameReward.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap {
            Api.getApiService().receiveGameReward(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.receiveGoldSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

}
