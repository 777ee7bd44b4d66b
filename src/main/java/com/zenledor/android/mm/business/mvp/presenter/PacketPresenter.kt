/*
 * Claims timed gold of a given subtype by posting a signed body, then tells the view which claim
 * succeeded or why it failed. The body is built inside Observable.create, so it is built on the IO
 * thread chosen by subscribeOn.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class PacketPresenter : BasePresenter<PacketContract.View>(), PacketContract.Presenter {

    /**
     * 领取定时金币; subtype 0 normal, 1 after a video, 2 extra
     */
    override fun receiveGold(subtype: Int) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            // Example: receiveGold(1) sends subtype 1 plus the sign parameter.
            json.addProperty("subtype", subtype)
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap { Api.getApiService().receiveGold(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // The subtype is passed back, so one view can run several kinds of claim
                        // and tell the replies apart.
                        mRootView?.receiveGoldSuccess(subtype)
                    } else {
                        mRootView?.receiveGoldFailed(it.msg)
                    }
                }, {
                    mRootView?.receiveGoldFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
