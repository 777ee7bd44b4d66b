/*
 * Logs the user out: a signed, otherwise empty JSON body is built off the main thread and posted
 * to the logout endpoint, and the outcome is reported to the attached view on the main thread.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.LogoutContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 登出
 */
class LogoutPresenter : BasePresenter<LogoutContract.View>(), LogoutContract.Presenter {

    override fun logoutUser() {
        checkViewAttach()
        // Building the body inside Observable.create puts signing and serialising on the io
        // scheduler chosen by subscribeOn, and flatMap then sends it.
        val disposable = Observable.create<RequestBody> { emitter ->
            val param = JsonObject()
            NetworkUtil.addSignParameter(param)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(param.toString()))
        }.flatMap { requestBody ->
            Api.apiService.logout(requestBody)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseResponse<Any> ->
                if (result.success()) {
                    mRootView?.logoutUserSuccess()
                } else {
                    // A failed server response passes on its own message, while transport errors
                    // take the second callback instead.
                    mRootView?.logoutUserFailed(result.msg)
                }
            }, { e ->
                mRootView?.logoutUserFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }
}
