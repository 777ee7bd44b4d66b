/*
 * Loads the video task list, claims a reward for a video and records a watched video, each through
 * one RxJava call to Api.apiService whose outcome goes to the attached VideoTaskContract.View.
 * Every chain runs its network work on the io scheduler and switches to the Android main thread
 * before touching mRootView, so view callbacks run on the UI thread. The two methods that send a
 * vid build their JSON body inside Observable.create and flatMap it into the API call, so the body
 * is rebuilt on every call and built off the main thread. Each Disposable is handed to
 * BasePresenter through addDisposable, and every failure ends in onFailed with a message string.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.VideoTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskBean
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class VideoTaskPresenter : BasePresenter<VideoTaskContract.View>(), VideoTaskContract.Presenter {

    override fun getVideoTaskList() {
        // Unlike the two methods below, this one does not call checkViewAttach; if mRootView is
        // null when the response arrives, the safe calls drop the result with no callback at all.
        val subscription = Api.apiService.getVideoTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<VideoTaskBean>> { response ->
                    if (response.successWithData()) {
                        mRootView?.getVideoTaskListSuccess(response.data)
                    } else {
                        // A refusal from the server arrives as a normal response, so its msg is
                        // used here, while errors raised anywhere in the stream take the Throwable
                        // branch below.
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

    override fun receiveVideoReward(vid: Int) {
        // Runs before the Observable is built, so whatever it checks is settled before any request
        // body or network work exists.
        checkViewAttach()
        val subscription = Observable
                .create(ObservableOnSubscribe<RequestBody> { emitter ->
                    val requestParamsJson = JsonObject()
                    // Example: vid 7 gives {"vid":7}; the sign step then receives that object, and
                    // the result is serialized with toString() into the RequestBody.
                    requestParamsJson.addProperty("vid", vid)
                    NetworkUtil.addSignParameter(requestParamsJson)
                    // Only one onNext is emitted, so flatMap makes exactly one API call per
                    // subscription.
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestParamsJson.toString()))
                })
                .flatMap { requestBody -> Api.apiService.receiveVideoReward(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<DayTaskPacketBean>> { response ->
                    if (response.successWithData()) {
                        mRootView?.receiveVideoRewardSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

    override fun uploadVideoRecord(vid: Int) {
        checkViewAttach()
        val subscription = Observable
                .create(ObservableOnSubscribe<RequestBody> { emitter ->
                    val requestParamsJson = JsonObject()
                    // Same body as in receiveVideoReward; only the endpoint and the response type,
                    // BaseResponse<Any>, differ.
                    requestParamsJson.addProperty("vid", vid)
                    NetworkUtil.addSignParameter(requestParamsJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestParamsJson.toString()))
                })
                .flatMap { requestBody -> Api.apiService.uploadVideoRecord(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseResponse<Any>> { response ->
                    if (response.successWithData()) {
                        // successWithData() checks only the code, so a success without data
                        // comes here too; none is passed to the view.
                        mRootView?.uploadVideoRecordSuccess()
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, Consumer<Throwable> { throwable -> mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(subscription)
    }

}
