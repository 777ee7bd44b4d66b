/*
 * Drives an early-pool screen: each method starts one call on Api.apiService on the IO scheduler,
 * switches to the main thread and reports to the view held in mRootView. The detail and rank
 * requests pass a type straight to the service. The sign-up and sign-up check requests first build
 * a signed JSON body carrying poolId. Every failure, whether an unsuccessful response or a thrown
 * error, goes to the single getEarlyFailed callback, and each subscription is handed to
 * addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.EarlyContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class EarlyPresenter : BasePresenter<EarlyContract.View>(), EarlyContract.Presenter {

    override fun getEarlyDetail(type: Int) {
        checkViewAttach()

        val dis = Api.apiService
            .getEarlyDetail(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.successWithData()) {
                        // The !! asserts that data is non-null on this branch, relying on
                        // successWithData having accepted the response.
                        mRootView?.getEarlyDetailSuccess(response.data!!)
                    } else {
                        // A response that fails successWithData reports its own msg, while thrown
                        // errors below are turned into text by NetworkUtil.extractNetworkErrorMsg.
                        mRootView?.getEarlyFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.getEarlyFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(dis)
    }

    override fun earlySignUp(id: Int) {

        // The body is built inside Observable.create so that JSON building and signing run on the
        // IO scheduler chosen by subscribeOn below, not on the caller's thread.
        val dis = Observable.create<RequestBody> { e ->
                val jsonObject = JsonObject()
                jsonObject.addProperty("poolId", id)
                // addSignParameter is called after poolId is set, so whatever it adds to the
                // object sees the poolId field already present.
                NetworkUtil.addSignParameter(jsonObject)
                e.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
            }
            .flatMap {
                // flatMap swaps the emitted body for the sign-up request, so the network call
                // starts only once the body exists.
                Api.apiService
                    .earlySignUp(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.success()) {
                        // Only success() is checked here, and no data is read from the reply.
                        mRootView?.signSuccess()
                    } else {
                        mRootView?.getEarlyFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.getEarlyFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(dis)
    }

    override fun checkSignUp(id: Int) {
        // Builds the same signed poolId body as earlySignUp but sends it to checkEarlySignUp; the
        // view learns the outcome through checkSuccess.
        val dis = Observable.create<RequestBody> { e ->
                val jsonObject = JsonObject()
                jsonObject.addProperty("poolId", id)
                NetworkUtil.addSignParameter(jsonObject)
                e.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
            }
            .flatMap {
                Api.apiService
                    .checkEarlySignUp(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.success()) {
                        // response.data is passed through without a null check.
                        mRootView?.checkSuccess(response.data)
                    } else {
                        mRootView?.getEarlyFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.getEarlyFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(dis)
    }

    override fun getEarlyRank(type: Int) {
        checkViewAttach()
        val dis = Api.apiService
            .getEarlyRank(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.success()) {
                        // A successful reply with null data notifies the view of nothing, because
                        // neither getEarlyRankSuccess nor getEarlyFailed is called.
                        response.data?.let {
                            mRootView?.getEarlyRankSuccess(it)
                        }
                    } else {
                        mRootView?.getEarlyFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.getEarlyFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(dis)
    }
}
