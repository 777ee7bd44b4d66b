/*
 * Submits a filled-in "high" task as a signed JSON body and fetches an upload token for a task.
 * `submitTask` builds the body inside `Observable.create`, so the building and signing run on
 * subscription, on the IO scheduler set below. The body is then chained into the submit request
 * with `flatMap`. Both methods deliver results on the main thread, and each subscription is passed
 * to `addDisposable` on the base presenter.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.HighTaskSubmitContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class HighTaskSubmitPresenter : BasePresenter<HighTaskSubmitContract.View>(), HighTaskSubmitContract.Presenter {

    override fun submitTask(id: String, mobile: String, name: String, pics: String, field1: String, field2: String) {
        val bodyObservable = Observable.create<RequestBody> { emitter ->
            val json = JsonObject()
            json.addProperty("taskId", id)
            json.addProperty("name", name)
            json.addProperty("mobile", mobile)
            json.addProperty("pics", pics)
            // The server keys `extra_filed1` and `extra_filed2` are sent exactly as spelled here,
            // so renaming them changes the payload.
            json.addProperty("extra_filed1", field1)
            json.addProperty("extra_filed2", field2)
            // Signing is called after every field has been added, so it receives the complete
            // object.
            NetworkUtil.addSignParameter(json)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }

        // `flatMap` sends the submit request only once the body has been emitted, and that
        // emission happens on the IO thread.
        val disposable = bodyObservable.flatMap { body -> Api.apiService.submitHighTask(body) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Plain `success()` is checked here rather than `successWithData`, since the
                    // view callback takes no payload.
                    if (it.success()) {
                        mRootView?.submitTaskSuccess()
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })

        addDisposable(disposable)
    }

    override fun getUploadTokenInfo(id: String) {
        // The view is checked before the token request is built, which `submitTask` does not do.
        checkViewAttach()

        val disposable = Api.apiService.getUploadToken(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.successWithData()) {
                        mRootView?.getUploadTokenInfoSuccess(it.data)
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
