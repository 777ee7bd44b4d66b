/*
 * Presenter for a discover screen that requests gold, sign-in task and reward data and binds or
 * rebinds a WeChat account, then reports each outcome to the attached view. Most methods follow
 * one path: check the view is attached, build a signed JSON request body inside Observable.create,
 * pass it to the matching Api.apiService call via flatMap, and return to the main thread for the
 * view callbacks. getSignTaskList skips the body step and calls the service directly. Every
 * callback goes through mRootView?, so nothing is delivered if the view reference is null, and
 * each subscription is handed to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.DiscoverContract
import com.zenledor.android.mm.business.mvp.model.bean.WeChatInfo
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * Implements DiscoverContract.Presenter against a DiscoverContract.View. It keeps no state of its
 * own beyond what BasePresenter holds.
 */
class DiscoverPresenter : BasePresenter<DiscoverContract.View>(), DiscoverContract.Presenter {
    /**
     * The request body is an empty JSON object plus the sign parameters. A server refusal and a
     * network error both end in getGoldFailed, with response.msg and the extracted error message
     * respectively.
     */
    override fun loadDiscoverGold() {
        checkViewAttach()
        // Because of subscribeOn(Schedulers.io()), the create lambda, including JSON building and
        // signing, runs on an IO thread. observeOn moves only the result and error callbacks to
        // the main thread, where the view is touched.
        val disposable =
            Observable
                .create<RequestBody> { emitter: ObservableEmitter<RequestBody> ->
                    val requestJson = JsonObject()
                    NetworkUtil.addSignParameter(requestJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestJson.toString()))
                }
                .flatMap { body: RequestBody ->
                    Api.apiService.discoverGold(body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.success()) {
                            // response.data is passed as is, even if null. Contrast
                            // getSignTaskList, which drops a null payload.
                            mRootView?.getGoldSuccess(response.data)
                        } else {
                            mRootView?.getGoldFailed(response.msg)
                        }
                    },
                    { e ->
                        mRootView?.getGoldFailed(NetworkUtil.extractNetworkErrorMsg(e))
                    }
                )
        // Registers the subscription with the base presenter. The same step ends every request
        // method here.
        addDisposable(disposable)
    }

    /**
     * 获取签到任务列表
     */
    override fun getSignTaskList() {
        // Needs no request body or signing, so no Observable.create stage is used.
        checkViewAttach()
        val disposable = Api.apiService.getSignTask()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.success()) {
                        // When the response succeeds with null data, the let block is skipped and
                        // the view gets neither a success nor a failure callback.
                        response.data?.let {
                            mRootView?.getSignTaskListSuccess(it)
                        }
                    } else {
                        // Server-side refusals and network errors share the generic onFailed
                        // callback. The same holds for both reward methods below.
                        mRootView?.onFailed(response.msg)
                    }
                },
                { e ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            )
        addDisposable(disposable)
    }


    /**
     * 每日签到领取视频金币奖励
     */
    override fun userVideoReward() {
        // Same pipeline as loadDiscoverGold with an unsigned-field-free body. The outcome goes to
        // getVideoRewardSuccess or onFailed.
        checkViewAttach()
        val disposable =
            Observable
                .create<RequestBody> { emitter: ObservableEmitter<RequestBody> ->
                    val requestJson = JsonObject()
                    NetworkUtil.addSignParameter(requestJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestJson.toString()))
                }
                .flatMap { body: RequestBody ->
                    Api.apiService.userVideoReward(body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.success()) {
                            mRootView?.getVideoRewardSuccess(response.data)
                        } else {
                            mRootView?.onFailed(response.msg)
                        }
                    },
                    { e ->
                        mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                    }
                )
        addDisposable(disposable)
    }

    /**
     * 领取每日签到任务奖励
     */
    override fun userTaskReward(taskId: Int) {
        checkViewAttach()
        val disposable =
            Observable
                .create<RequestBody> { emitter: ObservableEmitter<RequestBody> ->
                    val requestJson = JsonObject()
                    // taskId is added before addSignParameter runs, so the sign step sees the
                    // completed object. For taskId 3 the body starts as {"taskId":3} before the
                    // sign fields are added.
                    requestJson.addProperty("taskId", taskId)
                    NetworkUtil.addSignParameter(requestJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestJson.toString()))
                }
                .flatMap { body: RequestBody ->
                    Api.apiService.userTaskReward(body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.success()) {
                            mRootView?.getTaskRewardSuccess(response.data)
                        } else {
                            mRootView?.onFailed(response.msg)
                        }
                    },
                    { e ->
                        mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                    }
                )
        addDisposable(disposable)
    }

    override fun bindWeChat(userInfo: AuthUserInfo) {
        checkViewAttach()
        val disposable =
            Observable
                .create<RequestBody> { emitter: ObservableEmitter<RequestBody> ->
                    val wechatInfo = WeChatInfo(userInfo)
                    // WeChatInfo is serialized with Gson and reparsed into an org.json JSONObject.
                    // Unlike the reward methods, the sign parameters are therefore added to an
                    // org.json object rather than Gson's JsonObject.
                    val requestJson = JSONObject(Gson().toJson(wechatInfo))
                    NetworkUtil.addSignParameter(requestJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestJson.toString()))
                }
                .flatMap { body: RequestBody ->
                    Api.apiService.bindWeChat(body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.success()) {
                            // Success echoes back the caller's userInfo, not anything from
                            // response.data.
                            mRootView?.bindWeChatSuccess(userInfo)
                        } else {
                            // Passes the server's response.code along with the message, so the
                            // view can branch on the failure code.
                            mRootView?.bindWeChatFailed(response.msg, response.code)
                        }
                    },
                    { e ->
                        mRootView?.bindWeChatFailed(NetworkUtil.extractNetworkErrorMsg(e), 0)
                    }
                )
        addDisposable(disposable)
    }

    /**
     * Mirrors bindWeChat with the same signed WeChatInfo body but calls rebindWechat. Its failure
     * callback takes only a message and carries no code.
     */
    override fun rebindWechat(userInfo: AuthUserInfo) {
        checkViewAttach()
        val disposable =
            Observable
                .create<RequestBody> { emitter: ObservableEmitter<RequestBody> ->
                    val wechatInfo = WeChatInfo(userInfo)
                    val requestJson = JSONObject(Gson().toJson(wechatInfo))
                    NetworkUtil.addSignParameter(requestJson)
                    emitter.onNext(NetworkUtil.generateRequestBodyByJson(requestJson.toString()))
                }
                .flatMap { body: RequestBody ->
                    Api.apiService.rebindWechat(body)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.success()) {
                            mRootView?.rebindWechatSuccess(userInfo)
                        } else {
                            mRootView?.rebindWechatFailed(response.msg)
                        }
                    },
                    { e ->
                        mRootView?.rebindWechatFailed(NetworkUtil.extractNetworkErrorMsg(e))
                    }
                )
        addDisposable(disposable)
    }
}
