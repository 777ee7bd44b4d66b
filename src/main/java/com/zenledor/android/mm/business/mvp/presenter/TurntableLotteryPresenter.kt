/*
 * Drives the turntable lottery screen with five separate server requests and reports each result
 * back through the attached view's success or failure callbacks. Each request runs on the io
 * scheduler, delivers on the Android main thread, and hands its Disposable to the base presenter
 * through addDisposable. The four calls that send a body build a JsonObject, add the signing
 * parameters with NetworkUtil.addSignParameter, turn it into a RequestBody inside
 * Observable.create, and then flatMap into the API call. Every callback goes through the nullable
 * mRootView, so a result that arrives while no view is attached is dropped without effect.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.TurntableLotteryContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 转盘抽奖页面presenter
 */
class TurntableLotteryPresenter : BasePresenter<TurntableLotteryContract.View>(), TurntableLotteryContract.Presenter {

    /**
     * 获取抽奖次数
     */
    override fun getLotteryInfo() {

        // This call sends no request body. A failed response and a thrown network error both end
        // in getLotteryInfoFailed; for a network error the message is taken from the throwable.
        val disposable = Api.getApiService().getLotteryInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        // Missing data falls back to zero draws and an empty bonus list, so the
                        // view always gets non-null values.
                        mRootView?.getLotteryInfoSuccess(response.data?.times ?: 0,response.data?.bonus?:mutableListOf())
                    } else {
                        mRootView?.getLotteryInfoFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.getLotteryInfoFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })

        addDisposable(disposable)
    }

    /**
     * 开启宝箱的奖励翻倍
     */
    override fun boxDoubleReward() {

        // The body holds only the signing parameters. The emitter sends one RequestBody, and the
        // chain then continues with the API response.
        val disposable = Observable.create<RequestBody> {

            val params = JsonObject()
            NetworkUtil.addSignParameter(params)

            it.onNext(NetworkUtil.generateRequestBodyByJson(params.toString()))

        }.flatMap {

            //开宝箱翻倍
            Api.getApiService().openLotteryBoxDouble(it)

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    if (response.success()) {
                        // Only success() is checked, so a successful reply without data still
                        // counts. Failures reuse doubleRewardFailed, the same callback
                        // doubleReward uses, and carry only a message, so the failure callback
                        // does not say which of the two doubling calls failed.
                        mRootView?.boxDoubleRewardSuccess()
                    } else {
                        mRootView?.doubleRewardFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.doubleRewardFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })

        addDisposable(disposable)
    }

    /**
     * 开启宝箱
     */
    override fun openLotteryBox(subType: Int) {

        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {

            val params = JsonObject()
            params.addProperty("sub_type", subType)
            NetworkUtil.addSignParameter(params)

            it.onNext(NetworkUtil.generateRequestBodyByJson(params.toString()))

        }).flatMap {

            // The posted body contains sub_type plus the signing parameters, which are added after
            // sub_type is set.
            Api.getApiService().openLotteryBox(it)

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    if (response.successWithData()) {
                        // The reward is read from the "amount" key, and null data or a missing key
                        // gives 0. subType is passed back with both success and failure, so the
                        // view can match the reply to the box it opened. For example, data
                        // {"amount": 50} leads to openLotteryBoxSuccess(50, subType).
                        mRootView?.openLotteryBoxSuccess(response.data?.get("amount") ?: 0, subType)
                    } else {
                        mRootView?.openLotteryBoxFailed(response.msg, subType)
                    }
                }, { throwable ->
                    mRootView?.openLotteryBoxFailed(NetworkUtil.extractNetworkErrorMsg(throwable), subType)
                })

        addDisposable(disposable)
    }


    /**
     * 获取抽奖的福币数量
     */
    override fun getLuckyCoinAmount(subType: Int) {
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val params = JsonObject()
            params.addProperty("sub_type", subType)
            NetworkUtil.addSignParameter(params)

            it.onNext(NetworkUtil.generateRequestBodyByJson(params.toString()))
        }).flatMap {
            Api.getApiService().getLuckyCoinAmount(it)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        // The count passed to the view is the server's times plus one. For
                        // example, times 2 becomes 3, and a missing times becomes 1. A missing
                        // amount becomes 0.
                        mRootView?.getLuckyCoinAmountSuccess(response.data?.get("amount") ?: 0, (response.data?.get("times")
                                ?: 0) + 1, subType)
                    } else {
                        mRootView?.getLuckyCoinAmountFailed(response.msg, subType)
                    }
                }, { throwable ->
                    mRootView?.getLuckyCoinAmountFailed(NetworkUtil.extractNetworkErrorMsg(throwable), subType)
                })

        addDisposable(disposable)
    }

    /**
     * 奖励翻倍
     */
    override fun doubleReward() {

        // This uses the same signed, otherwise empty body as boxDoubleReward, but it posts to
        // openBoxDouble and reports success through doubleRewardSuccess.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {

            val params = JsonObject()
            NetworkUtil.addSignParameter(params)

            it.onNext(NetworkUtil.generateRequestBodyByJson(params.toString()))

        }).flatMap {
            Api.getApiService().openBoxDouble(it)

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->

                    if (response.success()) {
                        mRootView?.doubleRewardSuccess()
                    } else {
                        mRootView?.doubleRewardFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.doubleRewardFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })

        addDisposable(disposable)
    }
}
