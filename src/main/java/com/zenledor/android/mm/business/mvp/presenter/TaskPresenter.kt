/*
 * Fetches subject info, task lists and sign-in data, and posts reward claims for subject, daily
 * and sign-in tasks, passing each outcome to the attached view. Every method calls checkViewAttach
 * first, runs its request on the RxJava io scheduler, switches to the Android main thread for the
 * result and hands the subscription to addDisposable from BasePresenter. Read calls go straight to
 * the Api service. Claim calls first build a signed JSON body inside Observable.create and flatMap
 * it into the request. A failure the server reports passes the response msg to onFailed, and a
 * thrown error passes the text from NetworkUtil.extractNetworkErrorMsg.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.TaskContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 任务 Presenter 实现类
 */
class TaskPresenter : BasePresenter<TaskContract.View>(), TaskContract.Presenter {

    /**
     * Success is judged by successWithData rather than by success plus a local null check as in
     * the list loaders below, and it.data is passed to the view as is.
     */
    override fun getSubjectInfo() {
        checkViewAttach()

        // mRootView is read with a safe call when the result arrives, so a response that lands
        // while no view is held is dropped without any callback.
        addDisposable(Api.getApiService().getSubjectInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    mRootView?.getSubjectInfoSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                // Errors thrown by the request end up here, not in the else branch, so the view
                // sees onFailed for both kinds of failure.
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * isNumber plays no part in the request; it is handed back unchanged with careerList for the
     * view to act on.
     */
    override fun getSubjectTaskList(isNumber: Boolean) {
        checkViewAttach()

        addDisposable(Api.getApiService().getSubjectTask()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.success()) {
                    // A successful response with null data ends the callback quietly, so the view
                    // gets neither a success nor an onFailed call in that case.
                    val data = response.data ?: return@subscribe
                    mRootView?.getSubjectTaskListSuccess(data.careerList, isNumber)
                } else {
                    mRootView?.onFailed(response.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Same flow as getSubjectTaskList, but it calls getDailyTask and reads dailyTaskList from the
     * data.
     */
    override fun getDailyTaskList(isNumber: Boolean) {
        checkViewAttach()

        addDisposable(Api.getApiService().getDailyTask()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.success()) {
                    // Null data on success again returns without notifying the view.
                    val data = response.data ?: return@subscribe
                    mRootView?.getDailyTaskListSuccess(data.dailyTaskList, isNumber)
                } else {
                    mRootView?.onFailed(response.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Loads the sign-in list; there is no flag to pass back, only data.signList.
     */
    override fun getSignInfo() {
        checkViewAttach()

        addDisposable(Api.getApiService().getSignInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.success()) {
                    // Null data on success is skipped without a view callback.
                    val data = response.data ?: return@subscribe
                    mRootView?.getSignInfoSuccess(data.signList)
                } else {
                    mRootView?.onFailed(response.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Example: taskId 5 and taskType 2 give a body holding "taskId":5 and "taskType":2, plus
     * whatever fields addSignParameter adds.
     */
    override fun receiveSubjectReward(taskId: Int, taskType: Int) {
        checkViewAttach()

        // Because the body is built inside Observable.create, the JSON work and signing run on the
        // io scheduler set below, and an exception thrown while building goes to the error
        // handler.
        addDisposable(Observable.create<RequestBody> {
            val json = JsonObject()
            json.addProperty("taskId", taskId)
            json.addProperty("taskType", taskType)
            //签名认证
            NetworkUtil.addSignParameter(json)
            // The body is made from the JSON string only after addSignParameter has run, so the
            // signed fields are part of what is sent.
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            // flatMap turns the single emitted RequestBody into the reward request; the claim
            // methods differ mainly in this endpoint, the body fields and the view callback.
            Api.getApiService().receiveSubjectTaskReward(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success()) {
                    mRootView?.receiveSubjectRewardSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Same body as receiveSubjectReward, sent to the double-claim endpoint instead.
     */
    override fun doubleReceiveSubjectReward(taskId: Int, taskType: Int) {
        checkViewAttach()

        addDisposable(Observable.create<RequestBody> {
            val json = JsonObject()
            json.addProperty("taskId", taskId)
            json.addProperty("taskType", taskType)
            //签名认证
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().doubleReceiveSubjectTaskReward(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success()) {
                    mRootView?.doubleReceiveDailyRewardSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Daily claims carry only taskId; for example, taskId 7 sends "taskId":7 plus the sign fields.
     */
    override fun receiveDailyReward(taskId: Int) {
        checkViewAttach()

        addDisposable(Observable.create<RequestBody> {
            val json = JsonObject()
            json.addProperty("taskId", taskId)
            //签名认证
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().receiveDailyTaskReward(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success()) {
                    mRootView?.receiveDailyRewardSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Same body as receiveDailyReward, posted to doubleReceiveDailyTaskReward.
     */
    override fun doubleReceiveDailyReward(taskId: Int) {
        checkViewAttach()

        addDisposable(Observable.create<RequestBody> {
            val json = JsonObject()
            json.addProperty("taskId", taskId)
            //签名认证
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().doubleReceiveDailyTaskReward(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success()) {
                    mRootView?.doubleReceiveDailyRewardSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Sign-in claims are keyed by signId rather than taskId.
     */
    override fun receiveSignReward(signId: Int) {
        checkViewAttach()

        addDisposable(Observable.create<RequestBody> {
            val json = JsonObject()
            json.addProperty("signId", signId)
            //签名认证
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().receiveSignReward(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success()) {
                    mRootView?.receiveSignRewardSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    /**
     * Double claim for a sign-in entry, using the same signId body as receiveSignReward.
     */
    override fun doubleReceiveSignReward(signId: Int) {
        checkViewAttach()

        addDisposable(Observable.create<RequestBody> {
            val json = JsonObject()
            json.addProperty("signId", signId)
            //签名认证
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().doubleReceiveSignReward(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.success()) {
                    mRootView?.doubleSignRewardSuccess(it.data)
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                // As in every method here, a thrown error is turned into a message by
                // extractNetworkErrorMsg before it reaches onFailed.
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }
}
