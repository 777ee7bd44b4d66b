/*
 * Fetches one ad's detail record and its click/download record from a remote HTTP API for the
 * view. Each public method builds a signed GET URL, runs it on an IO-thread Observable, and parses
 * the body on the main thread with Gson. Bodies with status 0 go to the view's success callback.
 * An empty body, any other status, or a thrown error go to onFailed. Both URL builders read the
 * same device, app and user values, so the query and the signature agree within one call.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.XwDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.XwDownloadBean
import com.zenledor.android.mm.business.mvp.model.bean.XwInfoBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request

class XwDetailPresenter : BasePresenter<XwDetailContract.View>(), XwDetailContract.Presenter {


    /**
     * Returns at once and delivers the result through mRootView callbacks later. Because mRootView
     * is null-safe, results arriving after the view is gone are dropped.
     */
    override fun getXwDetailInfo(adid: String) {
        checkViewAttach()
        // The emitter only calls onNext and never onComplete. An IOException thrown by the
        // blocking execute inside create reaches the error consumer rather than crashing.
        val disposable = Observable.create<String> {
            val content = loadXwDetailInfo(BusinessConstants.msaoaid, adid)
            it.onNext(content)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty string means either a null response body or a literally empty one, and
                // both are reported as the same failure message.
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    // A Gson parse exception thrown inside this consumer is disposed and forwarded
                    // by RxJava's lambda observer to the error consumer below.
                    val result = Gson().fromJson(it, XwInfoBean::class.java)
                    // Only status 0 counts as success. Every other status value shows one generic
                    // message, and the server's own status is not passed on.
                    when (result.status) {
                        0 -> mRootView?.getXwDetailInfoSuccess(result)
                        else -> mRootView?.onFailed("出错了")
                    }
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        // Registers the subscription with BasePresenter's disposable tracking so it can be
        // cancelled with the presenter.
        addDisposable(disposable)
    }

    override fun getXwDownloadUrl(adid: String) {
        checkViewAttach()
        val disposable = Observable.create<String> {
            val content = loadDownloadUrl(BusinessConstants.msaoaid, adid)
            it.onNext(content)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    val result = Gson().fromJson(it, XwDownloadBean::class.java)
                    when (result.status) {
                        0 -> mRootView?.getXwDownloadUrlSuccess(result)
                        else -> mRootView?.onFailed("出错了")
                    }
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * Blocking call that must only run off the main thread, as it is here inside the io-scheduled
     * Observable.
     */
    private fun loadXwDetailInfo(msaoaid: String, id: String): String {
        val url = generateXwInfoApiUrl(msaoaid, id)
        val request = Request.Builder().url(url).build()
        // The HTTP status code is not checked, so a non-2xx response with a body is still returned
        // for parsing.
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }


    private fun loadDownloadUrl(msaoaid: String, id: String): String {
        val url = generateDownloadUrl(msaoaid, id)
        val request = Request.Builder().url(url).build()
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }

    /**
     * 生成详情接口请求地址.
     */
    private fun generateXwInfoApiUrl(msaoaid: String, adid: String): String {
        val params =
            "ptype=2&androidosv=${DeviceUtils.getSDKVersionCode()}&msaoaid=$msaoaid&deviceid=${DeviceUtil.getXwImei(
                ActivityUtils.getTopActivity()
            )}&appid=${CommonApp.context.getString(R.string.xw_app_id)}&appsign=${BusinessConstants.sCurrentUserInvitationCode}&adid=$adid"
        // The signature is an MD5 of the query values in order, without names, with the app secret
        // appended. For SDK 28 and adid 123 the input is "2" + imei + msaoaid + "28" + appid +
        // invitationCode + "123" + secret.
        val sign =
            EncryptUtils.encryptMD5ToString(
                "2${DeviceUtil.getXwImei(
                    ActivityUtils.getTopActivity()
                )}$msaoaid${DeviceUtils.getSDKVersionCode()}${CommonApp.context.getString(R.string.xw_app_id)}${BusinessConstants.sCurrentUserInvitationCode}$adid${CommonApp.context.getString(
                    R.string.xw_app_secret
                )}"
            )
        // The keycode parameter carries the signature and always goes last, after every signed
        // value.
        return "https://h5.17xianwan.com/try/API/try_api_adInfo?" + params + "&keycode=$sign"
    }

    /**
     * Same query and signature as the detail URL; only the leading action=UserClick parameter and
     * the endpoint path differ, and action is not part of the signed string.
     */
    private fun generateDownloadUrl(msaoaid: String, adid: String): String {
        val params =
            "action=UserClick&ptype=2&androidosv=${DeviceUtils.getSDKVersionCode()}&msaoaid=$msaoaid&deviceid=${DeviceUtil.getXwImei(
                ActivityUtils.getTopActivity()
            )}&appid=${CommonApp.context.getString(R.string.xw_app_id)}&appsign=${BusinessConstants.sCurrentUserInvitationCode}&adid=$adid"
        val sign =
            EncryptUtils.encryptMD5ToString(
                "2${DeviceUtil.getXwImei(
                    ActivityUtils.getTopActivity()
                )}$msaoaid${DeviceUtils.getSDKVersionCode()}${CommonApp.context.getString(R.string.xw_app_id)}${BusinessConstants.sCurrentUserInvitationCode}$adid${CommonApp.context.getString(
                    R.string.xw_app_secret
                )}"
            )
        return "https://h5.17xianwan.com/try/API/try_api_adClick?" + params + "&keycode=$sign"
    }
}
