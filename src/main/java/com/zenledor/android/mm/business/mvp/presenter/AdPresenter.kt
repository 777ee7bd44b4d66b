/*
 * Reports ad events to the server and reads ad status for the attached view. Each method sends one
 * request on the io scheduler and delivers the outcome to mRootView on the main thread, or to
 * nothing when no view is set. Every subscription is handed to addDisposable. The two upload calls
 * build their JSON body inside Observable.create, so that work also runs on the io scheduler, then
 * flatMap it into the API call. Only resultAdData keeps state: a flag that drops repeat calls
 * while one request is pending.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class AdPresenter : BasePresenter<AdContract.View>(), AdContract.Presenter {

    /**
     * Sends one ad exposure. An exposureTime of 0 or below leaves that key out of the body rather
     * than sending it as 0.
     */
    override fun uploadAdData(adid: Long, brand: Int, location: Int, exposureTime: Long) {
        super.checkViewAttach()

        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            jsonObject.addProperty("adid", adid)
            jsonObject.addProperty("brand", brand)
            jsonObject.addProperty("location", location)
            if (exposureTime > 0) {
                jsonObject.addProperty("exposureTime", exposureTime)
            }
            // Called after every field is set, so the signing step sees the final object.
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }).flatMap { Api.apiService.adUpload(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful upload needs no feedback to the view
                    it.success()
                }, {
                    // Network and body-building errors both reach the view as the message
                    // NetworkUtil extracts.
                    mRootView?.uploadAdDataFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        super.addDisposable(disposable)
    }

    override fun getAdStatusData(location: Int) {
        super.checkViewAttach()

        val disposable = Api.apiService.getAdStatus(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A successful response with null data reports nothing, so neither
                    // getStatusSuccess nor getStatusFailed is called.
                    if (it.success()) {
                        val data = it.data
                        if (data != null) {
                            mRootView?.getStatusSuccess(data)
                        }
                    } else {
                        mRootView?.getStatusFailed(it.msg)
                    }
                }, {
                    mRootView?.getStatusFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        super.addDisposable(disposable)
    }

    // Set while a result request is in flight, so only one is sent at a time
    private var isResult = false
    override fun resultAdData(id: Long, clickTime: Long, downloaded: Boolean, installed: Boolean, jumpout: Long) {
        super.checkViewAttach()
        // A call made while the flag is set returns at once, and its arguments are dropped, not
        // queued.
        if (isResult) {
            return
        }
        isResult = true

        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            jsonObject.addProperty("id", id)

            // A zero or negative clickTime or jumpout is omitted, but downloaded and installed are
            // always sent, e.g. false and false.
            if (clickTime > 0) {
                jsonObject.addProperty("clickTime", clickTime)
            }
            jsonObject.addProperty("downloaded", downloaded)
            jsonObject.addProperty("installed", installed)
            if (jumpout > 0) {
                jsonObject.addProperty("jumpout", jumpout)
            }
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }).flatMap { Api.apiService.adResult(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The flag is cleared in both the result and the error callback, so the next
                    // call can go out.
                    isResult = false
                    if (it.success()) {
                        mRootView?.resultAdDataSuccess(it.data)
                    } else {
                        mRootView?.resultAdDataFailed(it.msg)
                    }
                }, {
                    isResult = false
                    mRootView?.resultAdDataFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        super.addDisposable(disposable)
    }
}
