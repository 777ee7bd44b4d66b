/*
 * Fetches JSON from caller-supplied URLs and reports the parsed result to a DyDetailContract view.
 * Each of the three public methods runs the shared helper loadDyInfoUrl on the io scheduler inside
 * Observable.create, then switches to the main thread. There it parses the text with Gson into its
 * own bean type and calls either the matching success callback or onFailed. Every subscription is
 * registered through addDisposable, and checkViewAttach runs before any request starts.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils

import com.google.gson.Gson
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.mm.business.mvp.contract.DyDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.DyAccount
import com.zenledor.android.mm.business.mvp.model.bean.DyAccountBean
import com.zenledor.android.mm.business.mvp.model.bean.DyInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.DyVipBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.Request

class DyDetailPresenter : BasePresenter<DyDetailContract.View>(), DyDetailContract.Presenter {

    /**
     * An empty body, including a missing one that loadDyInfoUrl turns into an empty string, gives
     * a fixed failure message; only status_code 200 reaches getDyDetailInfoSuccess.
     */
    override fun getDyDetailInfo(url: String) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            emitter.onNext(loadDyInfoUrl(url))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (TextUtils.isEmpty(it)) {
                        mRootView?.onFailed("没有更多了")
                    } else {
                        val result = Gson().fromJson<DyInfoBean>(it, DyInfoBean::class.java)
                        if (result.status_code == 200) {
                            mRootView?.getDyDetailInfoSuccess(result.data)
                        } else {
                            mRootView?.onFailed(result.message?:"")
                        }
                    }
                }, {
                    // Exceptions from the blocking call inside Observable.create, and exceptions
                    // Gson throws in the success handler, both arrive here through RxJava's lambda
                    // observer.
                    mRootView?.onFailed( NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * Same flow as getDyDetailInfo, except that it parses into DyVipBean and calls
     * getVipInfoSuccess.
     */
    override fun getVipInfo(url: String) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            emitter.onNext(loadDyInfoUrl(url))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (TextUtils.isEmpty(it)) {
                        mRootView?.onFailed("没有更多了")
                    } else {
                        val result = Gson().fromJson<DyVipBean>(it, DyVipBean::class.java)
                        if (result.status_code == 200) {
                            mRootView?.getVipInfoSuccess(result.data)
                        } else {
                            mRootView?.onFailed(result.message?:"")
                        }
                    }
                }, {
                    mRootView?.onFailed( NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun getDyAccountInfo(url: String) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<String> { emitter ->
            emitter.onNext(loadDyInfoUrl(url))
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (TextUtils.isEmpty(it)) {
                        mRootView?.onFailed( "没有更多了")
                    } else {
                        val result = Gson().fromJson<DyAccountBean>(it, DyAccountBean::class.java)
                        if (result.status_code == 200) {
                            // The data field is turned back into text with toString and parsed a
                            // second time into DyAccount, so its string form must be valid JSON
                            // for that type.
                            mRootView?.getDyAccountInfoSuccess(Gson().fromJson<DyAccount>(result.data.toString(), DyAccount::class.java))
                        } else {
                            // Non-200 codes map to two messages: 404 falls in 401..499 and gives
                            // an empty string, 503 gives "517", and codes in neither range, such
                            // as 400 or 302, also give an empty string.
                            when(result.status_code) {
                                in 401..499 -> mRootView?.onFailed( "")
                                else -> {
                                    if(result.status_code >= 500) {
                                        mRootView?.onFailed( "517")
                                    }else {
                                        mRootView?.onFailed( "")
                                    }
                                }
                            }
                        }
                    }
                }, {
                    mRootView?.onFailed( NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * Runs a blocking OkHttp call, so it must stay off the main thread. A response without a body
     * becomes an empty string, which callers treat as failure, and network exceptions propagate to
     * the caller's error handler.
     */
    private fun loadDyInfoUrl(url: String): String {
        val request = Request.Builder().url(url).build()
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string()?:""
    }

}
