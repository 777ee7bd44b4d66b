/*
 * Fetches walking info and sends three gold requests, two posting an amount and a tag and one
 * posting only an amount, passing each outcome to the attached WalkContract.View. Every method
 * follows one RxJava shape: work on the io scheduler, observe on the Android main thread, then
 * report success or onFailed through the nullable mRootView. None of these methods calls
 * checkViewAttach, so a request can start with no view attached, and its result is then silently
 * dropped by the safe calls. Subscriptions are registered with BasePresenter through
 * addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.WalkContract
import com.zenledor.android.mm.business.mvp.model.bean.WorkInfoBean
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class WalkPresenter : BasePresenter<WalkContract.View>(), WalkContract.Presenter {

    override fun getWalkInfo(walk: Int) {
        val subscription = Api.apiService.getWalkInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<WorkInfoBean>> { response ->
                    if (response.success()) {
                        // success() and data are tested separately: a successful response with
                        // null data calls neither getWorkInfoSuccess nor onFailed, so the view
                        // gets no callback at all.
                        val data = response.data
                        if (data != null) {
                            mRootView?.getWorkInfoSuccess(data)
                        }
                    } else {
                        // This branch depends only on success(), whereas VideoTaskPresenter tests
                        // successWithData().
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

    override fun receiveWalkGold(amount: Int, tag: Int) {
        // The body is built inside create, so it runs on the io thread chosen by subscribeOn and
        // is rebuilt for every call.
        val subscription = Observable
                .create(ObservableOnSubscribe<RequestBody> { emitter ->
                    val requestParamsJson = JsonObject()
                    // Example: amount 50 and tag 2 give {"amount":50,"tag":2} before the sign step
                    // receives the object.
                    requestParamsJson.addProperty("amount", amount)
                    requestParamsJson.addProperty("tag", tag)
                    NetworkUtil.addSignParameter(requestParamsJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestParamsJson.toString()))
                })
                .flatMap { requestBody -> Api.apiService.receiveWalkGold(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<Any>> { response ->
                    if (response.success()) {
                        // The response payload is ignored; the view learns only that the call
                        // succeeded.
                        mRootView?.receiveWalkGoldSuccess()
                    } else {
                        // A rejected response and a stream error both end in onFailed with a plain
                        // String, so the view cannot tell them apart.
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

    override fun doubleWalkGold(amount: Int, tag: Int) {
        // Builds exactly the same body as receiveWalkGold; only the endpoint and the view callback
        // differ.
        val subscription = Observable
                .create(ObservableOnSubscribe<RequestBody> { emitter ->
                    val requestParamsJson = JsonObject()
                    requestParamsJson.addProperty("amount", amount)
                    requestParamsJson.addProperty("tag", tag)
                    NetworkUtil.addSignParameter(requestParamsJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestParamsJson.toString()))
                })
                .flatMap { requestBody -> Api.apiService.doubleWalkGold(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<Any>> { response ->
                    if (response.success()) {
                        mRootView?.doubleWalkGoldSuccess()
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

    override fun exchangeWalkGold(amount: Int) {
        // Uses the Kotlin lambda form of create rather than an explicit ObservableOnSubscribe,
        // with the same behaviour; the body carries only amount, so amount 50 gives {"amount":50}
        // before signing.
        val subscription = Observable
                .create<RequestBody> { emitter ->
                    val requestParamsJson = JsonObject()
                    requestParamsJson.addProperty("amount", amount)
                    NetworkUtil.addSignParameter(requestParamsJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestParamsJson.toString()))
                }
                .flatMap { requestBody -> Api.apiService.exchangeWalk(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<Any>> { response ->
                    if (response.success()) {
                        mRootView?.exchangeWalkGoldSuccess()
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

}
