/*
 * Loads, cancels and claims a high task by id for a HighTaskDetailContract view. Each method
 * subscribes to an API-service observable on the io scheduler and observes on the main thread. It
 * reports either success or the response msg to the view, maps thrown errors through
 * NetworkUtil.extractNetworkErrorMsg and registers the subscription with addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.HighTaskDetailContract
import com.zenledor.android.mm.business.net.api.Api

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

class HighTaskDetailPresenter : BasePresenter<HighTaskDetailContract.View>(), HighTaskDetailContract.Presenter {

    override fun loadDetailInfo(id: String) {
        checkViewAttach()
        val disposable = Api.getApiService().getHighTaskInfo(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    if (it.successWithData()) {
                        mRootView?.onLoadDetailInfoSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed( NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun cancelTask(id: String) {
        checkViewAttach()
        val disposable = Api.getApiService().cancelHighTask(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    // Cancellation counts as done only when the response passes successWithData;
                    // the returned data itself is not used.
                    if (it.successWithData()) {
                        mRootView?.onCancelTaskSuccess()
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed( NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * Only the claim path wraps its request in Observable.create, posting the task's name, amount,
     * logo and duration alongside the id.
     */
    override fun receiveTask(id: String, name: String, amount: String, logo: String, duration: Int) {
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            jsonObject.addProperty("taskId", id)
            jsonObject.addProperty("name", name)
            jsonObject.addProperty("amount", amount)
            jsonObject.addProperty("logo", logo)
            // The duration is sent as a JSON number under auditDuration, while the other fields
            // are sent as strings.
            jsonObject.addProperty("auditDuration", duration)
            // Signing runs after every task field has been added, so it sees the complete object
            // before it is serialized into the request body.
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }).flatMap {
            Api.getApiService().receiveHighTask(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Plain success is enough here, unlike the successWithData check used when
                    // loading and cancelling.
                    if (it.success()) {
                        mRootView?.onReceiveTaskSuccess()
                    } else {
                        mRootView?.onFailed( it.msg)
                    }
                }, {
                    mRootView?.onFailed( NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

}
