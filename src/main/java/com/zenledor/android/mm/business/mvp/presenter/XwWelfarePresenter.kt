/*
 * Loads the user's welfare list for an ad and claims a single welfare item from a remote HTTP API.
 * Each public method builds a signed GET URL and performs the blocking request on an IO-thread
 * Observable. It then parses the JSON body on the main thread. A status of 0 triggers the view's
 * success callback; an empty body, another status or a thrown error all end in onFailed. The list
 * call and the claim call are independent, but the claim takes a WelfareItem whose fields normally
 * come from a loaded list.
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
import com.zenledor.android.mm.business.mvp.contract.XwWelfareContract
import com.zenledor.android.mm.business.mvp.model.bean.WelfareItem
import com.zenledor.android.mm.business.mvp.model.bean.XwReceiveBean
import com.zenledor.android.mm.business.mvp.model.bean.XwWelfareInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request

class XwWelfarePresenter : BasePresenter<XwWelfareContract.View>(), XwWelfareContract.Presenter {

    /**
     * Requests only the first page of up to 20 entries; no other page can be asked for through
     * this method.
     */
    override fun getXwWelfareList(adid: String) {
        checkViewAttach()
        // Runs the network call on the IO scheduler. Exceptions thrown there, such as an
        // IOException from execute, are routed to the error consumer.
        val disposable = Observable.create<String> {
            val content = loadXwWelfareList(BusinessConstants.msaoaid, adid)
            it.onNext(content)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Both a null body and an empty body arrive here as an empty string and share this
                // failure message.
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    val result = Gson().fromJson(it, XwWelfareInfo::class.java)
                    // Success means status 0. Any other status maps to one generic message that
                    // drops the server's value.
                    when (result.status) {
                        0 -> mRootView?.getXwWelfareSuccess(result)
                        else -> mRootView?.onFailed("出错了")
                    }
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * On success the view is only notified, with no parsed data. Refreshing the list afterwards is
     * left to the view.
     */
    override fun receiveWelfare(item: WelfareItem, adid: String) {
        checkViewAttach()
        val disposable = Observable.create<String> {
            val content = loadReceiveUrl(BusinessConstants.msaoaid, item, adid)
            it.onNext(content)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.onFailed("没有更多了")
                } else {
                    val result = Gson().fromJson(it, XwReceiveBean::class.java)
                    when (result.status) {
                        0 -> mRootView?.receiveWelfareSuccess()
                        else -> mRootView?.onFailed("出错了")
                    }
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        // Adds the subscription to BasePresenter's disposable tracking so it is cancelled together
        // with the presenter.
        addDisposable(disposable)
    }

    private fun loadXwWelfareList(msaoaid: String, id: String): String {
        val url = generateXwWelfareApiUrl(msaoaid, id)
        val request = Request.Builder().url(url).build()
        // execute blocks the calling thread, and the HTTP status is not examined. Only the body
        // text, or an empty string when the body is null, is returned.
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }

    private fun loadReceiveUrl(msaoaid: String, item: WelfareItem, adid: String): String {
        val url = generateReceiveUrl(msaoaid, item, adid)
        val request = Request.Builder().url(url).build()
        return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
    }

    /**
     * 生成列表接口请求地址.
     */
    private fun generateXwWelfareApiUrl(msaoaid: String, adid: String): String {
        // The page and pagesize values are fixed here and are not part of the signed string.
        val params =
            "ptype=2&androidosv=${DeviceUtils.getSDKVersionCode()}&msaoaid=$msaoaid&deviceid=${DeviceUtil.getXwImei(
                ActivityUtils.getTopActivity()
            )}&appid=${CommonApp.context.getString(R.string.xw_app_id)}&appsign=${BusinessConstants.sCurrentUserInvitationCode}&adid=$adid&page=1&pagesize=20"
        // MD5 over the values in query order without their names, followed by the app secret. For
        // adid 55 and SDK 30 the input is "2" + imei + msaoaid + "30" + appid + invitationCode +
        // "55" + secret.
        val sign =
            EncryptUtils.encryptMD5ToString(
                "2${DeviceUtil.getXwImei(
                    ActivityUtils.getTopActivity()
                )}$msaoaid${DeviceUtils.getSDKVersionCode()}${CommonApp.context.getString(R.string.xw_app_id)}${BusinessConstants.sCurrentUserInvitationCode}$adid${CommonApp.context.getString(
                    R.string.xw_app_secret
                )}"
            )
        return "https://h5.17xianwan.com/adwall/api/myWelfare?" + params + "&keycode=$sign"
    }

    /**
     * The claim identifies the item through drawAdid, actid, arank and userId from the
     * WelfareItem, while adid is still the page's ad.
     */
    private fun generateReceiveUrl(msaoaid: String, item: WelfareItem, adid: String): String {
        val params =
            "ptype=2&androidosv=${DeviceUtils.getSDKVersionCode()}&msaoaid=$msaoaid&deviceid=${DeviceUtil.getXwImei(
                ActivityUtils.getTopActivity()
            )}&appid=${CommonApp.context.getString(R.string.xw_app_id)}&appsign=${BusinessConstants.sCurrentUserInvitationCode}&adid=$adid&drawAdid=${item.adid}&actid=${item.actid}&arank=${item.arank}&userId=${item.userId}"
        // The signature is built exactly as for the list URL. The item-specific drawAdid, actid,
        // arank and userId values are sent, but they are not included in the signed string.
        val sign =
            EncryptUtils.encryptMD5ToString(
                "2${DeviceUtil.getXwImei(
                    ActivityUtils.getTopActivity()
                )}$msaoaid${DeviceUtils.getSDKVersionCode()}${CommonApp.context.getString(R.string.xw_app_id)}${BusinessConstants.sCurrentUserInvitationCode}$adid${CommonApp.context.getString(
                    R.string.xw_app_secret
                )}"
            )
        // keycode is appended last, after all query parameters, on the claim endpoint.
        return "https://h5.17xianwan.com/adwall/api/drawWelfare?" + params + "&keycode=$sign"
    }

}
