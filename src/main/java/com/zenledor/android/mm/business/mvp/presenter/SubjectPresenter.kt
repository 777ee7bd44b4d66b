/*
 * Presenter that fetches quiz-related data from the shared Api service and reports each outcome to
 * the attached view. Every request follows the same route: it runs on the IO scheduler and the
 * result comes back on the Android main thread. A result with a success flag goes to a per-call
 * success callback. A result without one, or a thrown error, goes to onFailed. The three write
 * calls (revival, reward, double reward) first build a signed JSON request body inside a deferred
 * Observable, then flatMap it into the network call. Each subscription is handed to addDisposable
 * so the base class can cancel it later.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.SubjectContract
import com.zenledor.android.mm.business.mvp.model.bean.DanMuListBean
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectListInfo
import com.zenledor.android.mm.business.mvp.model.bean.SubjectRewardBean
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * Implements SubjectContract.Presenter on top of BasePresenter, which supplies mRootView,
 * checkViewAttach and addDisposable.
 */
class SubjectPresenter : BasePresenter<SubjectContract.View>(), SubjectContract.Presenter {
    override fun getDanMuList() {
        // Runs the base-class attachment check before any request is started.
        checkViewAttach()
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it so the view can be touched safely.
        val disposable = Api.getApiService().getDanMuList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<List<DanMuListBean>> ->
                if (response.successWithData()) {
                    // The response arrives asynchronously, so the view may already be gone; each
                    // callback re-checks mRootView before using it.
                    if (mRootView != null) {
                        mRootView!!.getDanMuListSuccess(response.data)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    // Transport or parsing errors are turned into a message by NetworkUtil, so the
                    // view gets a string through the same onFailed path as a server-side failure.
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        // Registering the disposable lets the base presenter cancel this request later.
        addDisposable(disposable)
    }

    override fun getPacketList() {
        checkViewAttach()
        val disposable = Api.getApiService().getPacketList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<PacketListBean> ->
                if (response.successWithData()) {
                    if (mRootView != null) {
                        // Only the nested list is passed, not the PacketListBean wrapper; the safe
                        // call yields null if data is null.
                        mRootView!!.getPacketListSuccess(response.data?.list)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        addDisposable(disposable)
    }

    override fun revivalSubject(questionId: Int) {
        // The body is built only when the chain is subscribed, and because of the subscribeOn
        // below it is built on an IO thread.
        val body = Observable.create { emitter: ObservableEmitter<RequestBody> ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("questionId", questionId)
            // Called after questionId is set, so the JSON object already holds every business
            // field when the sign parameter is added.
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }
        // flatMap swaps the emitted RequestBody for the Api call's Observable, so the request
        // fires once the body exists.
        val disposable = body.flatMap { requestBody: RequestBody ->
            Api.getApiService().revivalSubject(
                requestBody
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<SubjectRewardBean> ->
                if (response.success()) {
                    if (mRootView != null) {
                        // This check uses success() rather than successWithData(), so the view may
                        // receive a null reward bean and must handle it.
                        mRootView!!.revivalSubjectSuccess(response.data)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        addDisposable(disposable)
    }

    override fun getSubjectInfo() {
        checkViewAttach()
        val disposable = Api.getApiService().getSubjectInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<SubjectInfoBean> ->
                if (response.successWithData()) {
                    if (mRootView != null) {
                        mRootView!!.getSubjectInfoSuccess(response.data)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        addDisposable(disposable)
    }

    override fun getSubjectList() {
        checkViewAttach()
        val disposable = Api.getApiService().getSubjectList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<SubjectListInfo> ->
                if (response.successWithData()) {
                    if (mRootView != null) {
                        // Only the question field of SubjectListInfo is forwarded to the view.
                        mRootView!!.getSubjectListSuccess(response.data?.question)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        addDisposable(disposable)
    }

    override fun receiveSubjectReward(questionId: Int, state: Int) {
        val body = Observable.create { emitter: ObservableEmitter<RequestBody> ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("questionId", questionId)
            // The body carries both questionId and state; for example, questionId 12 and state 1
            // produce the fields questionId=12 and state=1 before signing.
            jsonObject.addProperty("state", state)
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }
        val disposable = body.flatMap { requestBody: RequestBody ->
            Api.getApiService().receiveSubjectReward(
                requestBody
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<SubjectRewardBean> ->
                if (response.success()) {
                    if (mRootView != null) {
                        // As with revival, success() is used here, so response.data can be null.
                        mRootView!!.receiveSubjectRewardSuccess(response.data)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        addDisposable(disposable)
    }

    override fun doubleSubjectReward(questionId: Int, doubled: Int) {
        val body = Observable.create { emitter: ObservableEmitter<RequestBody> ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("questionId", questionId)
            // The doubled argument is sent under the JSON key "click", not under its parameter
            // name.
            jsonObject.addProperty("click", doubled)
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }
        val disposable = body.flatMap { requestBody: RequestBody ->
            Api.getApiService().receiveSubjectDoubleReward(
                requestBody
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<DoubleSubjectRewardBean> ->
                if (response.success()) {
                    if (mRootView != null) {
                        // The reply is typed as DoubleSubjectRewardBean, not SubjectRewardBean,
                        // and may be null because only success() is checked.
                        mRootView!!.doubleSubjectRewardSuccess(response.data)
                    }
                } else {
                    if (mRootView != null) {
                        mRootView!!.onFailed(response.msg)
                    }
                }
            }, { e: Throwable ->
                if (mRootView != null) {
                    mRootView!!.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
                }
            })
        addDisposable(disposable)
    }
}
