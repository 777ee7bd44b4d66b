/*
 * Drives the idiom quiz: it loads a page of questions, posts an answer for a plain or a doubled
 * reward, and claims an extra reward. Both answer routes share one private builder and differ only
 * in endpoint and callbacks. Every request runs on an IO thread, reports on the main thread and is
 * stored with addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.IdiomContract
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class IdiomPresenter : BasePresenter<IdiomContract.View>(), IdiomContract.Presenter {

    /**
     * 成语题目列表
     */
    override fun getIdiomList(page: Int) {
        checkViewAttach()
        val disposable = Api.getApiService().getIdiomList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // A success reply with null data is shown as an empty page, not as a
                        // failure.
                        mRootView?.getIdiomListSuccess(it.data ?: emptyList())
                    } else {
                        mRootView?.getIdiomListFailed(it.msg)
                    }
                }, {
                    mRootView?.getIdiomListFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * 成语答题奖励
     */
    override fun idiomReward(id: Int, answer: String) {
        // Plain reward: the answer goes to the reward endpoint, and the result or the message goes
        // to the plain callbacks.
        answer(id, answer, { Api.getApiService().idiomReward(it) },
                { mRootView?.getIdiomRewardSuccess(it) }, { mRootView?.getIdiomRewardFailed(it) })
    }

    /**
     * 成语答题奖励翻倍
     */
    override fun idiomRewardDouble(id: Int, answer: String) {
        // Doubled reward: the body is the same as in idiomReward, but the endpoint differs and the
        // Double callbacks are used, so the two flows never share a callback.
        answer(id, answer, { Api.getApiService().idiomRewardDouble(it) },
                { mRootView?.getIdiomRewardDoubleSuccess(it) }, { mRootView?.getIdiomRewardDoubleFailed(it) })
    }

    /**
     * 成语额外奖励
     */
    override fun idiomExtraReward() {
        checkViewAttach()
        // The extra-reward body has no fields of its own, only what the sign parameter adds.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap { Api.getApiService().idiomExtraReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.getIdiomExtraRewardSuccess()
                    } else {
                        mRootView?.getIdiomExtraRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getIdiomExtraRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * Shared answer sender: it builds a body with id and answer, signs it, posts it through call,
     * then passes the result to success or a message to failed.
     */
    private fun answer(id: Int, answer: String, call: (RequestBody) -> Observable<BaseResponse<IdiomResultBean>>,
                       success: (IdiomResultBean) -> Unit, failed: (String) -> Unit) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            json.addProperty("id", id)
            json.addProperty("answer", answer)
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    // Success needs both the success flag and non-null data; a success reply
                    // without data still calls failed with the reply's msg.
                    if (it.success() && data != null) success(data) else failed(it.msg)
                }, {
                    // Network errors use the same failed callback, so each public method has one
                    // failure path.
                    failed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
