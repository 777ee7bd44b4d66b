/*
 * Serves the withdraw screen: it loads the withdraw options and the limited-time list, performs a
 * sign-in, applies for a withdrawal, and binds or rebinds WeChat. Each call runs its request on an
 * IO thread, reports on the main thread through a success or failure view callback, and stores its
 * subscription with addDisposable. Both WeChat calls share weChatBody, which turns the auth user's
 * fields into the signed body.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.WithdrawCenterContract
import com.zenledor.android.mm.business.mvp.model.bean.WeChatInfo
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONObject

class WithdrawCenterPresenter : BasePresenter<WithdrawCenterContract.View>(), WithdrawCenterContract.Presenter {

    /**
     * 提现配置
     */
    override fun getWithdrawConfig() {
        checkViewAttach()
        val disposable = Api.getApiService().getWithdrawConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // Unlike some list loaders here, the data is passed on even when null, so
                        // the view's callback receives null when the reply has no data.
                        mRootView?.getWithdrawConfigSuccess(it.data)
                    } else {
                        mRootView?.getWithdrawConfigFailed(it.msg)
                    }
                }, {
                    mRootView?.getWithdrawConfigFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * 提现签到
     */
    override fun withdrawSign() {
        checkViewAttach()
        // The sign-in request sends no body, and its success callback takes no data.
        val disposable = Api.getApiService().withdrawSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.withdrawSignSuccess()
                    } else {
                        mRootView?.withdrawSignFailed(it.msg)
                    }
                }, {
                    mRootView?.withdrawSignFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * 申请提现; withdrawId is the id of the chosen withdraw config (or of a limited-time slot)
     */
    override fun withdraw(withdrawId: Int) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val json = JsonObject()
            // Example: withdraw(5) posts id 5 with the sign parameter; the id is not checked
            // locally.
            json.addProperty("id", withdrawId)
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }).flatMap { Api.getApiService().withdraw(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.withdrawSuccess()
                    } else {
                        mRootView?.withdrawFailed(it.msg)
                    }
                }, {
                    mRootView?.withdrawFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun bindWeChat(userInfo: AuthUserInfo) {
        checkViewAttach()
        // weChatBody emits the signed body, and flatMap sends it to the bind endpoint.
        val disposable = weChatBody(userInfo).flatMap { Api.getApiService().bindWeChat(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // The AuthUserInfo that was passed in is handed back on success, so the
                        // view can use the bound account without another request.
                        mRootView?.bindWeChatSuccess(userInfo)
                    } else {
                        // The server's code goes along with the message, so the view can branch on
                        // it.
                        mRootView?.bindWeChatFailed(it.msg, it.code)
                    }
                }, {
                    // Network errors have no server code, so 0 is passed in its place.
                    mRootView?.bindWeChatFailed(NetworkUtil.extractNetworkErrorMsg(it), 0)
                })
        addDisposable(disposable)
    }

    override fun rebindWechat(userInfo: AuthUserInfo) {
        checkViewAttach()
        // Sends the same body as bindWeChat, but to the rebind endpoint; its failure callback
        // carries no code.
        val disposable = weChatBody(userInfo).flatMap { Api.getApiService().rebindWechat(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.rebindWechatSuccess(userInfo)
                    } else {
                        mRootView?.rebindWechatFailed(it.msg)
                    }
                }, {
                    mRootView?.rebindWechatFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * 限时提现列表
     */
    override fun getWithdrawPanelConfig() {
        checkViewAttach()
        val disposable = Api.getApiService().getWithdrawPanelConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // toMutableList copies the list into a new mutable one, and null data
                        // stays null.
                        mRootView?.getWithdrawPanelConfigSuccess(it.data?.toMutableList())
                    } else {
                        mRootView?.getWithdrawPanelConfigFailed(it.msg)
                    }
                }, {
                    mRootView?.getWithdrawPanelConfigFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * Turns WeChatInfo into JSON with Gson, then into an org.json JSONObject so the sign parameter
     * can be added. Gson leaves out null fields by default, so any null field is omitted from the
     * body rather than sent as null.
     */
    private fun weChatBody(userInfo: AuthUserInfo) = Observable.create(ObservableOnSubscribe<RequestBody> {
        val body = JSONObject(Gson().toJson(WeChatInfo(userInfo)))
        NetworkUtil.addSignParameter(body)
        it.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
    })
}
