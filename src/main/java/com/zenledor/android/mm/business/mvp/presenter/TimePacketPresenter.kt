/*
 * Lists and claims timed red packets and reads their config. getPacketList and getPacketConfig
 * call their API methods with no arguments. getPacket posts a signed JSON body that holds no
 * fields of its own. Every chain runs on the IO scheduler and returns on the main thread. Server
 * and thrown failures from all three all go to the single onFailed(msg) callback, so the view
 * cannot tell from that callback which request failed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.TimePacketContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 定时红包
 */
class TimePacketPresenter : BasePresenter<TimePacketContract.View>(),
        TimePacketContract.Presenter {

    /**
     * 查询定时红包列表
     */
    override fun getPacketList() {
        checkViewAttach()
        val disposable = Api.apiService.getPacketList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        // The list is copied into a MutableList for the view; if data or list is
                        // null, the safe calls pass null rather than an empty list.
                        mRootView?.getPacketListSuccess(response.data?.list?.toMutableList())
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }) { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                }
        // The subscription is kept through addDisposable like the others in this presenter.
        addDisposable(disposable)
    }

    /**
     * 领取定时红包
     */
    override fun getPacket() {
        checkViewAttach()

        val disposable = Observable
                .create(ObservableOnSubscribe<RequestBody> { emitter ->
                    val jsonObj = JsonObject()
                    // The object is still empty here, so the request body carries only what
                    // addSignParameter puts in it.
                    NetworkUtil.addSignParameter(jsonObj)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObj.toString()))
                })
                .flatMap { Api.apiService.getPacket(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // Only success() is checked, so data may be null here, unlike the list and
                        // config paths, which require successWithData.
                        mRootView?.getPacketSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }) { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                }
        addDisposable(disposable)
    }

    override fun getPacketConfig() {
        // This method starts its request without calling checkViewAttach first; results still go
        // only through the nullable mRootView.
        val disposable = Api.apiService.getPacketConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({response ->
                    if (response.successWithData()) {
                        mRootView?.getPacketConfigSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }) { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                }
        // The config subscription is registered the same way as the other two.
        addDisposable(disposable)
    }

}
