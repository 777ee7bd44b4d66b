/*
 * Runs a screen's account actions over the network: fetching an info record, withdrawing, sending
 * a verification code, binding a phone, and binding or rebinding a WeChat account. Every method
 * has the same shape: it builds the request, runs it on the io scheduler, switches to the main
 * thread, and routes the outcome to a matching callback on mRootView. A server-side rejection,
 * where success() is false, and a transport error both reach the same failure callback. For a
 * transport error, the message comes from NetworkUtil.extractNetworkErrorMsg. Each subscription is
 * then passed to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.NewerContract
import com.zenledor.android.mm.business.mvp.model.bean.WeChatInfo
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONObject

class NewerPresenter : BasePresenter<NewerContract.View>(), NewerContract.Presenter {

    override fun getOneInfo() {
        checkViewAttach()
        // Channel and app version name are passed as plain arguments, while every other method
        // here sends a signed JSON body.
        val disposable = Api.getApiService().getOneInfo(CommonApp.getChannel(), AppUtils.getAppVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // A successful response with null data calls neither callback, so the view
                        // gets no signal in that case.
                        response.data?.let {
                            mRootView?.getOneInfo(it)
                        }
                    } else {
                        mRootView?.getOneInfoFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.getOneInfoFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    override fun withdrawToOne() {
        checkViewAttach()
        // Because the body is built inside Observable.create, subscribeOn(Schedulers.io()) below
        // also moves the signing and serialization onto the io thread. flatMap then turns the one
        // emitted body into the API call.
        val disposable = Observable.create<RequestBody> { emitter ->
            val body = JsonObject()
            // The body holds no business fields, only what addSignParameter puts in.
            NetworkUtil.addSignParameter(body)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        }.flatMap { requestBody -> Api.getApiService().withdrawToOne(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // Only success() decides the outcome, and no response data is read.
                        mRootView?.withdrawOneSuccess()
                    } else {
                        mRootView?.withdrawOneFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.withdrawOneFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    override fun sendVerifyCode(phone: String) {
        checkViewAttach()
        val disposable = Observable.create<RequestBody> { emitter ->
            val body = JsonObject()
            // Business fields are set before addSignParameter, so it works on the finished body.
            // The same order is kept in every signed request here.
            body.addProperty("phone", phone)
            NetworkUtil.addSignParameter(body)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        }.flatMap { requestBody -> Api.getApiService().sendVerifyCode(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        mRootView?.sendVerifyCodeSuccess()
                    } else {
                        mRootView?.sendVerifyCodeFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.sendVerifyCodeFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    override fun bindPhone(phone: String, code: String) {
        checkViewAttach()
        val disposable = Observable.create<RequestBody> { emitter ->
            val body = JsonObject()
            body.addProperty("phone", phone)
            body.addProperty("code", code)
            NetworkUtil.addSignParameter(body)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        }.flatMap { requestBody -> Api.getApiService().bindPhone(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // The view receives the phone argument that was passed in, not any value
                        // from the response.
                        mRootView?.bindPhoneSuccess(phone)
                    } else {
                        mRootView?.bindPhoneFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.bindPhoneFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

	override fun bindWeChat(userInfo: AuthUserInfo) {
		checkViewAttach()
		val disposable = Observable.create<RequestBody> { emitter ->
			val weChatInfo = WeChatInfo(userInfo)
			// WeChatInfo is serialized with Gson and parsed again as an org.json JSONObject. So
			// addSignParameter gets the JSONObject form here, not the Gson JsonObject used by the
			// other methods.
			val body = JSONObject(Gson().toJson(weChatInfo))
			NetworkUtil.addSignParameter(body)
			emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
		}.flatMap { requestBody -> Api.getApiService().bindWeChat(requestBody) }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ response ->
					if (response.success()) {
						mRootView?.bindWeChatSuccess(userInfo)
					} else {
						// The server's response code is passed along with the message here, while
						// the error branch below always passes 0 as the code.
						mRootView?.bindWeChatFailed(response.msg, response.code)
					}
				}, { throwable ->
					mRootView?.bindWeChatFailed(NetworkUtil.extractNetworkErrorMsg(throwable), 0)
				})
		addDisposable(disposable)
	}

	/**
	 * Builds the same signed WeChatInfo body as bindWeChat, but calls rebindWechat. Its failure
	 * callback takes only a message, with no code.
	 */
	override fun rebindWechat(userInfo: AuthUserInfo) {
		checkViewAttach()
		val disposable = Observable.create<RequestBody> { emitter ->
			val weChatInfo = WeChatInfo(userInfo)
			val body = JSONObject(Gson().toJson(weChatInfo))
			NetworkUtil.addSignParameter(body)
			emitter.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
		}.flatMap { requestBody -> Api.getApiService().rebindWechat(requestBody) }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ response: BaseResponse<Any> ->
                    if (response.success()) {
                        mRootView?.rebindWechatSuccess(userInfo)
                    } else {
                        mRootView?.rebindWechatFailed(response.msg)
                    }
                }, { throwable: Throwable ->
                    mRootView?.rebindWechatFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
		addDisposable(disposable)
	}
}
