/*
 * Reports an ad event to the server and shows the user only failures. The four arguments go into a
 * signed JSON body, which is posted through adUpload on the io scheduler. The reply is handled on
 * the main thread, and the subscription is registered with addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.util.Log
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class VideoRecordPresenter : BasePresenter<VideoRecordContract.View>(),VideoRecordContract.Presenter {

    /**
     * 上报数据
     */
    override fun uploadAdData(adid: Long, brand: Int, location: Int, status: Int) {
        checkViewAttach()

        // The properties are sent under the names adid, brand, location and status, exactly as the
        // parameters are named. Signing parameters are added after them.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody>{

            val params = JsonObject()
            params.addProperty("adid", adid)
            params.addProperty("brand", brand)
            params.addProperty("location", location)
            params.addProperty("status", status)

            NetworkUtil.addSignParameter(params)
            it.onNext(NetworkUtil.generateRequestBodyByJson(params.toString()))
        }).flatMap{
            Api.getApiService().adUpload(it)

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({response ->
                    if (response.success()) {
                        // Success is only logged under the "record" tag and nothing is sent to the
                        // view. A failed reply or a network error shows a toast instead, so this
                        // presenter never calls mRootView.
                        Log.i("record", "上报成功")
                    } else {
                        ToastUtil.showToast(response.msg)
                    }
                }, { throwable ->
                    ToastUtil.showToast(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }
}
