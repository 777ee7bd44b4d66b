/*
 * Fetches game task lists and an access token from three remote providers, named Xw, Dy and Abx
 * here, and passes the results to the attached view. Each public get method checks that a view is
 * attached, runs a blocking load method on the IO scheduler, then on the main thread parses the
 * body with Gson into a provider-specific bean and reports either success or a failure message.
 * The load methods build URLs or form bodies from the shared BusinessConstants user state and
 * device identifiers, signing them where the provider needs it. Dy and Xw lists are filtered by
 * the configured black words when the current user is not effective.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.ResourceUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.MixGameTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameInfo
import com.zenledor.android.mm.business.mvp.model.bean.AbxTokenBean
import com.zenledor.android.mm.business.mvp.model.bean.DyGameInfo
import com.zenledor.android.mm.business.mvp.model.bean.DyGameItem
import com.zenledor.android.mm.business.mvp.model.bean.GameInfo
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.utils.SignUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.Request
import java.io.IOException
import java.net.URLEncoder

/**
 * Implements the contract's presenter side. Results reach the view only through mRootView, which
 * may be null, so every callback uses a safe call and simply does nothing when no view is present.
 */
class MixGameTaskPresenter: BasePresenter<MixGameTaskContract.View>(), MixGameTaskContract.Presenter {
    override fun getAbxToken() {
        // Runs the attachment check before any network work is scheduled.
        checkViewAttach()
        // The HTTP call runs synchronously inside create, so subscribeOn(Schedulers.io()) is what
        // keeps it off the main thread. An exception thrown by execute is routed by create to the
        // error callback below. Only one value is ever emitted.
        val disposable = Observable.create<String> { emitter ->
            emitter.onNext(loadAbxCplToken())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: String ->
                    if (TextUtils.isEmpty(result)) {
                        // An empty body, including the empty string a load method returns when
                        // there is no response body, is shown as "no more" rather than parsed.
                        mRootView?.onGameFailed("没有更多了")
                    } else {
                        val abxTokenBean = Gson().fromJson(result, AbxTokenBean::class.java)
                        // Abx reports success as the string code "200". Any other code is shown as
                        // a generic error message.
                        if (abxTokenBean.code == "200") {
                            mRootView?.getAbxTokenSuccess(abxTokenBean.data.token)
                        } else {
                            mRootView?.onGameFailed("出错了")
                        }
                    }
                }) { throwable: Throwable ->
                mRootView?.onGameFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        // Registered with the base presenter's disposables along with the other requests.
        addDisposable(disposable)
    }

    /**
     * Follows the same flow as getAbxToken, but against the Abx list endpoint, and delivers the
     * parsed records.
     */
    override fun getAbxGameList() {
        checkViewAttach()
        val disposable = Observable.create<String> { emitter ->
            emitter.onNext(loadAbxCplList())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: String ->
                    if (TextUtils.isEmpty(result)) {
                        mRootView?.onGameFailed("没有更多了")
                    } else {
                        val gameInfo = Gson().fromJson(result, AbxGameInfo::class.java)
                        if (gameInfo.code == "200") {
                            mRootView?.getAbxGameListSuccess(gameInfo.data.records)
                        } else {
                            mRootView?.onGameFailed("出错了")
                        }
                    }
                }) { throwable: Throwable ->
                mRootView?.onGameFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        addDisposable(disposable)
    }

    /**
     * Dy devices are identified with the msaoaid held in BusinessConstants. Dy reports success
     * through a numeric status_code of 200.
     */
    override fun getDyGameList() {
        checkViewAttach()
        val disposable = Observable.create<String> { emitter ->
            emitter.onNext(loadDyCplList(BusinessConstants.msaoaid))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: String ->
                    if (TextUtils.isEmpty(result)) {
                        mRootView?.onGameFailed("没有更多了")
                    } else {
                        val gameInfo = Gson().fromJson(result, DyGameInfo::class.java)
                        if (gameInfo.status_code == 200) {
                            // When there is no current user, the elvis branch below delivers the
                            // list unfiltered.
                            BusinessConstants.mUser?.run {
                                // Only users whose effective flag is false get the list filtered.
                                // Titles containing any comma-separated word from the config
                                // blackWord are dropped. Empty segments, such as one from a
                                // trailing comma, are ignored.
                                if (!effective) {
                                    // For example, a blackWord of "x,,y," gives ["x","y"], and a
                                    // title containing either word is removed.
                                    val blackWords = BusinessConstants.config?.common!!.blackWord.split(",").filter { it.isNotEmpty() }
                                    val blackList = ArrayList<DyGameItem>()
                                    for (dataItem in gameInfo.data) {
                                        for (blackWord in blackWords) {
                                            if (dataItem.title.contains(blackWord)) {
                                                blackList.add(dataItem)
                                                // The break stops the inner loop at the first
                                                // matching word, so an item is added to blackList at
                                                // most once.
                                                break
                                            }
                                        }
                                    }
                                    // Filtering works on a copy, so gameInfo.data itself is left
                                    // unchanged. removeAll then drops each element that equals one
                                    // collected in blackList.
                                    val items: MutableList<DyGameItem> = gameInfo.data.toMutableList()
                                    items.removeAll(blackList)
                                    mRootView?.getDyGameListSuccess(items)
                                } else {
                                    mRootView?.getDyGameListSuccess(gameInfo.data)
                                }
                            } ?:
                            run {
                                mRootView?.getDyGameListSuccess(gameInfo.data)
                            }
                        } else {
                            mRootView?.onGameFailed("出错了")
                        }
                    }
                }) { throwable: Throwable ->
                mRootView?.onGameFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        addDisposable(disposable)
    }

    /**
     * Xw success is signalled by status == 0, unlike the other two providers. Filtering matches
     * black words against adname instead of title.
     */
    override fun getXwGameList() {
        checkViewAttach()
        val disposable = Observable.create<String> { emitter ->
            emitter.onNext(loadXwCplList(BusinessConstants.msaoaid))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result: String ->
                if (TextUtils.isEmpty(result)) {
                    mRootView?.onGameFailed("没有更多了")
                } else {
                    val gameInfo = Gson().fromJson(result, GameInfo::class.java)
                    if (gameInfo.status == 0) {
                        BusinessConstants.mUser?.run {
                            if (!effective) {
                                val blackWords = BusinessConstants.config?.common!!.blackWord.split(",").filter { it.isNotEmpty() }
                                val blackList = ArrayList<GameItem>()
                                for (dataItem in gameInfo.items) {
                                    for (blackWord in blackWords) {
                                        if (dataItem.adname.contains(blackWord)) {
                                            blackList.add(dataItem)
                                            break
                                        }
                                    }
                                }
                                val items: MutableList<GameItem> = gameInfo.items.toMutableList()
                                items.removeAll(blackList)
                                mRootView?.getXwGameListSuccess(items)
                            } else {
                                mRootView?.getXwGameListSuccess(gameInfo.items)
                            }
                        }?: run {
                            mRootView?.getXwGameListSuccess(gameInfo.items)
                        }
                    } else {
                        mRootView?.onGameFailed("出错了")
                    }
                }
            }) { throwable: Throwable ->
                mRootView?.onGameFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
            }
        addDisposable(disposable)
    }

    @Throws(IOException::class)
    fun loadXwCplList(masaoid: String): String {
        val url = generateXwCplApiUrl(masaoid)
        val request = Request.Builder()
            .url(url)
            .build()

        val response = RequestManager.okHttpClient.newCall(request).execute()
        return response?.body()?.string() ?: ""
    }

    /**
     * Builds the query in a fixed parameter order. ptype "2", the SDK version, msaoaid, the device
     * id and the invitation code also feed the keycode below, so any change to one of these query
     * values must be matched in the key string.
     */
    fun generateXwCplApiUrl(msaoaid: String): String {
        val params = StringBuilder()
            .append("ptype=").append("2")
            .append("&androidosv=").append(DeviceUtils.getSDKVersionCode())
            .append("&msaoaid=").append(msaoaid)
            .append("&deviceid=").append(DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
            .append("&appid=").append("XW_APP_ID_PLACEHOLDER")
            .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
            .append("&adlisttype=").append("0")
            .append("&adtype=").append("0")

        // keycode: MD5 of app id, device id, msaoaid, SDK version, ptype, appsign and app secret, concatenated in this order
        val key = StringBuilder()
            .append(CommonApp.context.getString(R.string.xw_app_id))
            .append(DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
            .append(msaoaid)
            .append(DeviceUtils.getSDKVersionCode())
            .append("2")
            .append(BusinessConstants.sCurrentUserInvitationCode)
            .append(CommonApp.context.getString(R.string.xw_app_secret))
            .toString()

        // keycode is the MD5 hex string of the concatenated key. It is appended last, after all
        // other query parameters.
        params.append("&keycode=")
            .append(EncryptUtils.encryptMD5ToString(key))

        return "https://h5.17xianwan.com/try/API/try_api_list.ashx?$params"
    }

    @Throws(Exception::class)
    fun loadDyCplList(masaoid: String): String {
        val url = generateDyCplApiUrl(masaoid)
        val request = Request.Builder()
            .url(url)
            .build()

        val response = RequestManager.okHttpClient.newCall(request).execute()
        return response?.body()?.string() ?: ""
    }

    @Throws(Exception::class)
    fun generateDyCplApiUrl(msaoaid: String): String {
        val params = StringBuilder()
        // Maps id types to values as JSON. "1" always holds the device id. "7" holds msaoaid only
        // when the SDK version is above 28, so API 29 gives {"1":…,"7":…} and API 28 gives only
        // {"1":…}.
        val deviceIdIdList = JsonObject().apply {
            addProperty("1", DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
            if (DeviceUtils.getSDKVersionCode() > 28) {
                addProperty("7", msaoaid)
            }
        }
        // Only these four fields go into the signature. size is appended to the URL but is not
        // signed.
        val map = hashMapOf<String, String>().apply {
            put("media_id", ResourceUtil.getString(if (CommonConstants.isTestEnvironment()) R.string.dy_app_id else R.string.dy_app_id_prod))
            put("user_id", BusinessConstants.sCurrentUserInvitationCode)
            // The URL-encoded JSON is what gets signed, and the same encoded string is placed in
            // the query. Both must stay identical for the signature to match.
            put("device_ids", URLEncoder.encode(deviceIdIdList.toString(), Charsets.UTF_8.toString()))
            put("device_type", "2")
        }

        // The test or production secret is chosen by the same environment check as the media id,
        // so both always come from the same environment.
        val sign = SignUtil.generateSignature(map, ResourceUtil.getString(if (CommonConstants.isTestEnvironment()) R.string.dy_app_secret else R.string.dy_app_secret_prod))

        // Each value here repeats the map entries above exactly. Changing one without the other
        // makes the sign inconsistent with the query.
        params.append("media_id=").append(ResourceUtil.getString(if (CommonConstants.isTestEnvironment()) R.string.dy_app_id else R.string.dy_app_id_prod))
            .append("&user_id=").append(BusinessConstants.sCurrentUserInvitationCode)
            .append("&device_ids=").append(URLEncoder.encode(deviceIdIdList.toString(), Charsets.UTF_8.toString()))
            .append("&device_type=").append("2")
            .append("&size=").append("150")
            .append("&sign=").append(sign)

        // The request asks for up to 150 items in a single call.
        return "https://api.ads66.com/api/list?$params"
    }

    @Throws(IOException::class)
    fun loadAbxCplToken(): String {
        val appKey = ResourceUtil.getString(if (CommonConstants.isTestEnvironment()) com.zenledor.android.thirdparties.R.string.abx_app_id else com.zenledor.android.thirdparties.R.string.abx_app_id_prod)
        // When the device id is empty, msaoaid is sent as device_info instead.
        val deviceInfo = DeviceUtil.getXwImei(ActivityUtils.getTopActivity()).run { if (this.isEmpty()) BusinessConstants.msaoaid else this }
        val userId: String = BusinessConstants.sCurrentUserInvitationCode
        val notifyUrl = ResourceUtil.getString(if (CommonConstants.isTestEnvironment()) com.zenledor.android.thirdparties.R.string.abx_notify_url else com.zenledor.android.thirdparties.R.string.abx_notify_url_prod)

        val map = hashMapOf<String, String>().apply {
            put("app_key", appKey)
            put("device", "android")
            put("device_info", deviceInfo)
            put("sign", SignUtil.generateAbxSignature(ActivityUtils.getTopActivity()))
            put("notify_url", notifyUrl)
            put("target_id", userId)
        }

        // The token request is a form POST carrying these six fields.
        val formBody = FormBody.Builder().apply {
            add("app_key", appKey)
            add("device", "android")
            add("device_info", deviceInfo)
            add("sign", SignUtil.generateAbxSignature(ActivityUtils.getTopActivity()))
            add("notify_url", notifyUrl)
            add("target_id", userId)
        }.build()

        val request = Request.Builder()
            .url("https://api.aibianxian.net/igame/api/v1.0/cplApi/access")
            .post(formBody)
            .build()

        // Blocking POST call. A missing body returns "", which getAbxToken reports as "no more".
        val response = RequestManager.okHttpClient.newCall(request).execute()
        return response?.body()?.string() ?: ""
    }

    @Throws(IOException::class)
    fun loadAbxCplList(): String {
        val url = generateAbxCplApiUrl()
        val request = Request.Builder()
            .url(url)
            .build()

        val response = RequestManager.okHttpClient.newCall(request).execute()
        return response?.body()?.string() ?: ""
    }

    fun generateAbxCplApiUrl(): String {
        // Always requests page 1 with up to 100 games, keyed by the environment's app key and the
        // current invitation code as targetId. No signature is added to this request.
        val params = StringBuilder()
            .append("pageNum=").append("1")
            .append("&pageSize=").append("100")
            .append("&appKey=").append(ResourceUtil.getString(if (CommonConstants.isTestEnvironment()) com.zenledor.android.thirdparties.R.string.abx_app_id else com.zenledor.android.thirdparties.R.string.abx_app_id_prod))
            .append("&targetId=").append(BusinessConstants.sCurrentUserInvitationCode)

        return "https://api.aibianxian.net/igame/api/v1.0/cplApi/listGameByTargetId?$params"
    }
}
