/*
 * Claims a packet's reward over the network, in a normal form and a doubled form. Both methods
 * sign a JSON body holding the id on the io thread and call the matching API. They then report to
 * mRootView on the main thread. Server rejections and transport errors share the single onFailed
 * callback. Neither method calls checkViewAttach first.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.PacketListContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class PacketListPresenter : BasePresenter<PacketListContract.View>(), PacketListContract.Presenter {

    override fun receivePacket(id: Int) {
        val disposable = Observable.create<RequestBody> { emitter ->
            val body = JsonObject()
            // The id parameter is sent under the key giftId.
            body.addProperty("giftId", id)
            NetworkUtil.addSignParameter(body)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        }.flatMap { requestBody ->
            Api.getApiService().clickPacket(requestBody)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // Only the list inside data is passed on. If data is null, the view
                        // receives null as a success, not a failure.
                        mRootView?.receivePacketSuccess(response.data?.list)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    override fun doubleReceivePacket(id: Int) {
        val disposable = Observable.create<RequestBody> { emitter ->
            val body = JsonObject()
            body.addProperty("giftId", id)
            NetworkUtil.addSignParameter(body)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        }.flatMap { requestBody ->
            Api.getApiService().doubleClickPacket(requestBody)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // Unlike receivePacket, this passes the whole data object, which may be
                        // null, straight to the view.
                        mRootView?.doubleReceivePacketSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }
}
