/*
 * Posts a feedback message with a phone number as a signed JSON body and tells the view whether it
 * was accepted. The body is assembled inside Observable.create, so nothing is built until
 * subscription, which subscribeOn moves to an IO thread.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.FeedBackContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class FeedBackPresenter : BasePresenter<FeedBackContract.View>(), FeedBackContract.Presenter {

    /**
     * 意见反馈
     */
    override fun sendFeedBack(content: String, phone: String) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            // Both fields go in exactly as given; neither is checked for being empty here, so an
            // empty phone is still sent.
            json.addProperty("content", content)
            json.addProperty("phone", phone)
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap { Api.getApiService().sendFeedBack(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.sendFeedBackSuccess()
                    } else {
                        mRootView?.sendFeedBackFailed(it.msg)
                    }
                }, {
                    // Transport errors are turned into a message string, so the view has a single
                    // failure path.
                    mRootView?.sendFeedBackFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
