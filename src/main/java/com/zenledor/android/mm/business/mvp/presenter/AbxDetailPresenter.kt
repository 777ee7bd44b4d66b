/*
 * Loads a game's detail info and its per-tab reward task list, and submits reward claims, each by
 * running a blocking HTTP call on the io scheduler and handling the JSON reply on the main thread.
 * getAbxDetailInfo stores the order id and token in fields, and getAbxDetailTaskList and
 * receiveReward reuse them, so it must be called first for those requests to carry real values.
 * All three replies follow the same path. An empty body is reported as a failure. Otherwise Gson
 * parses the body, and only a code of "200" counts as success; any other code passes the server
 * message to onFailed. Each subscription goes to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils

import com.google.gson.Gson
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.mm.business.mvp.contract.AbxDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.AbxRewardBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody
import okhttp3.Request

class AbxDetailPresenter : BasePresenter<AbxDetailContract.View>(), AbxDetailContract.Presenter {

    /**
     * Set only by getAbxDetailInfo and empty until then; the task-list and reward requests read
     * it.
     */
    private var mToken: String = ""
    private var mOrderId: Int = 0

    /**
     * 获取Abx任务详情列表
     */
    override fun getAbxDetailTaskList(id: Int, tabName: String) {
        checkViewAttach()
        // The emitter sends one body string and never completes. The blocking request runs on the
        // io thread chosen by subscribeOn, and an exception thrown by execute reaches the error
        // handler below.
        val disposable = Observable.create(ObservableOnSubscribe<String> {
            it.onNext(loadAbxTaskUrl(id))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty string is what the loader returns when the response has no body.
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    // tabName is never sent to the server; it is handed back unchanged so the view
                    // knows which tab the list belongs to.
                    val bean = Gson().fromJson(it, AbxDetailTaskBean::class.java)
                    // The code is compared as a string, so a numeric 200 in another form would not
                    // match.
                    if (bean.code == "200") {
                        mRootView?.getAbxDetailTaskListSuccess(bean.data, tabName)
                    } else {
                        // 服务器返回错误
                        mRootView?.onFailed(bean.message)
                    }
                }
            }, {
                // 网络请求错误
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * 获取Abx游戏详情
     */
    override fun getAbxDetailInfo(orderId: Int, token: String) {
        mOrderId = orderId
        mToken = token
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<String> {
            it.onNext(loadAbxInfoUrl(orderId, token))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    val bean = Gson().fromJson(it, AbxDetailInfoBean::class.java)
                    if (bean.code == "200") {
                        mRootView?.getAbxDetailInfoSuccess(bean.data)
                    } else {
                        // 服务器返回错误
                        mRootView?.onFailed(bean.message)
                    }
                }
            }, {
                // 网络请求错误
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * 领取奖励
     */
    override fun receiveReward(id: Int) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<String> {
            // Uses the order id and token saved by the last getAbxDetailInfo call; only the reward
            // id comes from the caller.
            it.onNext(loadAbxRewardUrl(mOrderId, mToken, id))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    val bean = Gson().fromJson(it, AbxRewardBean::class.java)
                    if (bean.code == "200") {
                        mRootView?.receiveRewardSuccess()
                    } else {
                        // 服务器返回错误
                        mRootView?.onFailed(bean.message)
                    }
                }
            }, {
                // 网络请求错误
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * 获取游戏任务数据
     */
    private fun loadAbxTaskUrl(id: Int): String {
        val url =
            "https://api.aibianxian.net/igame/api/v1.51/getRewardList?token=$mToken&order_id=$mOrderId&type_id=$id"
        val request = Request.Builder().url(url).build()
        val response = RequestManager.okHttpClient.newCall(request).execute()
        // The body is returned whatever the HTTP status, and a null body becomes an empty string.
        return response.body()?.string() ?: ""

    }

    /**
     * 获取Abx游戏详情
     */
    private fun loadAbxInfoUrl(orderId: Int, token: String): String {
        val url = "https://api.aibianxian.net/igame/api/v1.51/getGameInfo?token=${token}&order_id=${orderId}"
        val request = Request.Builder().url(url).build()
        val response = RequestManager.okHttpClient.newCall(request).execute()
        return response.body()?.string() ?: ""
    }

    /**
     * 领取奖励
     */
    private fun loadAbxRewardUrl(orderId: Int, token: String, rewardId: Int): String {
        val url = "https://api.aibianxian.net/igame/api/v1.51/postReward"
        // The three values go in a form-encoded POST body, not in the query string as in the two
        // GET loaders.
        val body = FormBody.Builder()
            .add("order_id", orderId.toString())
            .add("token", token)
            .add("reward_id", rewardId.toString())
            .build()
        val request = Request.Builder().url(url).post(body).build()
        val response = RequestManager.okHttpClient.newCall(request).execute()
        return response.body()?.string() ?: ""
    }

}
