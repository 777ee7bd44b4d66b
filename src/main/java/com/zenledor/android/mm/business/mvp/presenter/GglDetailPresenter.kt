/*
 * Loads one scratch card's details and claims its gold, either plain or doubled. getDetailData
 * reads the card by id. getReward and doubleReward differ only in the endpoint, the optional times
 * field and the success callback, so both go through the shared reward builder.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.GglDetailContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * Reward failures reach the view through getDetailDataFailed, which the view only toasts.
 */
class GglDetailPresenter : BasePresenter<GglDetailContract.View>(), GglDetailContract.Presenter {

    /**
     * 刮刮卡详情
     */
    override fun getDetailData(id: Int) {
        checkViewAttach()
        val disposable = Api.getApiService().getScratchDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    // A success reply with null data is treated as a failure and shown with the
                    // server's message.
                    if (it.success() && data != null) {
                        mRootView?.getDetailDataSuccess(data)
                    } else {
                        mRootView?.getDetailDataFailed(it.msg)
                    }
                }, {
                    mRootView?.getDetailDataFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * 刮奖领取金币
     */
    override fun getReward(id: Int) {
        // Passing null for times leaves that field out, so the body holds only sid set to the id,
        // plus the sign parameter.
        reward(id, null, { Api.getApiService().scratchGoldReward(it) }) { mRootView?.getRwardSuccess() }
    }

    /**
     * 刮奖金币翻倍
     */
    override fun doubleReward(id: Int, times: Int) {
        // Example: doubleReward(7, 2) sends sid 7 and times 2 to the doubling endpoint.
        reward(id, times, { Api.getApiService().scratchGoldDoubleReward(it) }) { mRootView?.getDoubleRwardSuccess() }
    }

    /**
     * Builds the signed body, sends it through the given call, and runs success only when the
     * reply reports success; the reply's data is ignored.
     */
    private fun reward(id: Int, times: Int?, call: (RequestBody) -> Observable<BaseResponse<Any?>>, success: () -> Unit) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            json.addProperty("sid", id)
            // The let keeps the times key absent instead of sending it as JSON null.
            times?.let { t -> json.addProperty("times", t) }
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        success()
                    } else {
                        mRootView?.getDetailDataFailed(it.msg)
                    }
                }, {
                    mRootView?.getDetailDataFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
