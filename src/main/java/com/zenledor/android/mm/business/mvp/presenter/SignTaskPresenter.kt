/*
 * Runs the sign-in and reward screen's network calls. Each public method sends one request to the
 * API service, moves the result to the Android main thread, and reports success or failure to the
 * attached view through a paired callback. Four of the five methods build a JSON body inside
 * Observable.create, add the sign parameters through NetworkUtil, and flatMap the resulting
 * RequestBody into the service call; the task list fetch sends no body. Each subscription is
 * passed to addDisposable, and each view callback goes through mRootView?. so a null view silently
 * drops the result.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.SignTaskContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class SignTaskPresenter : BasePresenter<SignTaskContract.View>(), SignTaskContract.Presenter {

    /**
     * Fetches the task list with no request body. If the response succeeds but its data is null,
     * neither callback fires, so the view gets no answer in that case.
     */
    override fun getSignTaskList() {
        checkViewAttach()
        val disposable = Api.getApiService().getSignTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        it.data?.let { list ->
                            mRootView?.getSignTaskListSuccess(list)
                        }
                    } else {
                        mRootView?.getSignTaskListFailed(it.msg)
                    }
                }, {
                    // Transport and parsing errors are turned into a display message by
                    // NetworkUtil and sent to the same failure callback as a server-side
                    // rejection, so the view cannot tell the two apart.
                    mRootView?.getSignTaskListFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun userSignReward() {
        checkViewAttach()
        // The body is built inside the emitter. Because subscribeOn(Schedulers.io()) governs the
        // source, JSON assembly and the sign-parameter step run on the IO thread rather than the
        // caller's. addSignParameter is called after any payload fields are set, so those fields
        // are already in the object it receives.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        })
                .flatMap {
                    Api.getApiService().userSignReward(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.getSignRewardSuccess(it.data)
                    } else {
                        mRootView?.getSignRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getSignRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun userVideoReward() {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            // Gson's add takes a JsonElement, so getSystemCPU(false) supplies an element rather
            // than a primitive under cmns. userSignVideoReward sends the same key with
            // getSystemCPU(true) instead.
            jsonObject.add("cmns", getSystemCPU(false))
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        })
                .flatMap {
                    Api.getApiService().userVideoReward(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.getVideoRewardSuccess(it.data)
                    } else {
                        mRootView?.getVideoRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getVideoRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun userTaskReward(taskId: Int) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            // taskId is sent as a JSON number next to the sign parameters, so this one method
            // serves every task reward, told apart only by the id.
            jsonObject.addProperty("taskId", taskId)
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        })
                .flatMap {
                    Api.getApiService().userTaskReward(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.getTaskRewardSuccess(it.data)
                    } else {
                        mRootView?.getTaskRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getTaskRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun userSignVideoReward() {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            jsonObject.add("cmns", getSystemCPU(true))
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        })
                .flatMap {
                    Api.getApiService().userSignVideoReward(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // Unlike the other reward calls, success here passes no payload to the
                        // view.
                        mRootView?.getSignVideoSuccess()
                    } else {
                        mRootView?.getSignVideoFailed(it.msg)
                    }
                }, {
                    mRootView?.getSignVideoFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

}
