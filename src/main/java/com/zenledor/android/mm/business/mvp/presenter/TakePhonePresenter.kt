/*
 * Fetches phone-credit info and posts the sign-in and lottery requests, each as one RxJava chain
 * that runs on the IO scheduler and reports to the attached view on the main thread. getPhoneInfo
 * queries by the current user's invitation code. phoneSign and turnLottery send that same code as
 * userId in a signed JSON body. Every outcome splits into a success or failed view callback, and
 * thrown errors are turned into text by NetworkUtil.extractNetworkErrorMsg. Each subscription is
 * handed to the base presenter through addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.TakePhoneContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 领话费
 */
class TakePhonePresenter : BasePresenter<TakePhoneContract.View>(),
    TakePhoneContract.Presenter {

    override fun getPhoneInfo() {
        checkViewAttach()

        val disposable = Api.apiService
            .getTakePhoneInfo(BusinessConstants.sCurrentUserInvitationCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.successWithData()) {
                    // successWithData is required here, so a success response with no payload goes
                    // to getPhoneInfoFailed with the server's msg instead.
                    mRootView?.getPhoneInfoSuccess(response.data)
                } else {
                    mRootView?.getPhoneInfoFailed(response.msg)
                }
            }) { throwable ->
                mRootView?.getPhoneInfoFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        // The disposable is passed to the base presenter rather than dropped, so it holds the
        // handle for this in-flight request.
        addDisposable(disposable)
    }

    override fun phoneSign() {
        checkViewAttach()

        // The body is built inside Observable.create, so the subscribeOn below moves the signing
        // and serialisation onto the IO scheduler; an exception while building reaches the error
        // callback just like a network failure.
        val disposable = Observable
            .create(ObservableOnSubscribe<RequestBody> { emitter ->
                val jsonObj = JsonObject().apply {
                    // The field is named userId, but the value sent is the invitation code, the
                    // same key getPhoneInfo queries with.
                    addProperty("userId", BusinessConstants.sCurrentUserInvitationCode)
                }
                // Signing comes after userId is added, so the object handed to addSignParameter
                // already holds it.
                NetworkUtil.addSignParameter(jsonObj)
                emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObj.toString()))
            })
            .flatMap { Api.apiService.phoneSign(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.success()) {
                    // Only success() is checked here; no payload is read for a sign-in.
                    mRootView?.phoneSignSuccess()
                } else {
                    mRootView?.phoneSignFailed(response.msg)
                }
            }) { throwable ->
                mRootView?.phoneSignFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        addDisposable(disposable)
    }

    override fun turnLottery() {
        checkViewAttach()

        val disposable = Observable
            .create(ObservableOnSubscribe<RequestBody> { emitter ->
                val jsonObj = JsonObject().apply {
                    addProperty("userId", BusinessConstants.sCurrentUserInvitationCode)
                }
                // The same build-then-sign order as phoneSign; only the API method called differs.
                NetworkUtil.addSignParameter(jsonObj)
                emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObj.toString()))
            })
            .flatMap { Api.apiService.takePhone(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.success()) {
                    // Only success() is checked, not successWithData, so response.data may be null
                    // when it reaches turnLotterySuccess.
                    mRootView?.turnLotterySuccess(response.data)
                } else {
                    mRootView?.turnlotteryFailed(response.msg)
                }
            }) { throwable ->
                mRootView?.turnlotteryFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        addDisposable(disposable)
    }

}
