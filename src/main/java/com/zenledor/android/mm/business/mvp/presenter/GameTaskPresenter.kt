/*
 * Fetches task and game lists, plus an access token, from several remote endpoints and delivers
 * them to the attached GameTaskContract view. Each public method wraps a blocking OkHttp call in
 * an RxJava Observable that runs on Schedulers.io. The JSON body is parsed with Gson on the main
 * thread, and the method then calls a success method or getGameListListFailed on mRootView. The
 * load* helpers execute a request and return the raw body text, while the generate* helpers build
 * query strings and sign them. They also choose test or production resources from
 * CommonConstants.isTestEnvironment. Global state in BusinessConstants feeds both the requests and
 * the keyword filtering: the invitation code, msaoaid, the current user and the config.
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
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.GameTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameInfo
import com.zenledor.android.mm.business.mvp.model.bean.AbxTokenBean
import com.zenledor.android.mm.business.mvp.model.bean.DyGameInfo
import com.zenledor.android.mm.business.mvp.model.bean.GameInfo
import com.zenledor.android.mm.business.utils.SignUtil
import com.zenledor.android.thirdparties.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLEncoder

import okhttp3.FormBody
import okhttp3.Request

/**
 * Holds no fields of its own, and every request reads BusinessConstants at call time. A change
 * made there between calls is therefore picked up by the next request without recreating the
 * presenter.
 */
class GameTaskPresenter : BasePresenter<GameTaskContract.View>(), GameTaskContract.Presenter {

    // 获取abx token
    override fun getAbxToken() {
        checkViewAttach()
        // The blocking call runs inside create on the io scheduler. Any exception thrown there,
        // such as an IOException from execute, reaches the error lambda instead of the success
        // lambda.
        val getAbxToken = Observable.create<String> {
            it.onNext(loadAbxCplToken())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty string means the request returned no body. A parsed body whose code is
                // not "200" gets the generic "出错了" message instead.
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("token获取失败")
                } else {
                    val abxToken =
                        com.google.gson.Gson().fromJson(it, AbxTokenBean::class.java)
                    // Only the exact code text "200" counts as success, and only then is
                    // data.token handed to getAbxTokenSuccess.
                    if (abxToken.code == "200") {
                        mRootView?.getAbxTokenSuccess(abxToken.data.token)
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                // NetworkUtil turns the throwable into the text shown. With RxJava's lambda
                // observer, an exception thrown inside the success lambda (for example malformed
                // JSON in fromJson) is also routed here.
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getAbxToken)
    }

    /**
     * 获取abx token
     */
    fun loadAbxCplToken(): String {
        // Runs synchronously on the caller's thread, so it must not be called on the main thread;
        // getAbxToken calls it on Schedulers.io. The app id and notify URL come from the test or
        // production string resource.
        val abxAppId = ResourceUtil.getString(
            if (CommonConstants.isTestEnvironment) R.string.abx_app_id else R.string.abx_app_id_prod
        )
        val deviceInfo = DeviceUtil.getXwImei(ActivityUtils.getTopActivity())
        // When getXwImei returns an empty string, msaoaid is sent as device_info in its place.
        val deviceInfoToUse =
            if (deviceInfo.isEmpty()) BusinessConstants.msaoaid else deviceInfo
        // A null invitation code becomes an empty target_id here. The string-builder methods below
        // append a null as the literal text "null" instead.
        val targetId: String = BusinessConstants.sCurrentUserInvitationCode ?: ""
        val notifyUrl = ResourceUtil.getString(
            if (CommonConstants.isTestEnvironment) R.string.abx_notify_url else R.string.abx_notify_url_prod
        )

        // 构建请求参数
        val params = mapOf(
            "app_key" to abxAppId,
            "device" to "android",
            "device_info" to deviceInfoToUse,
            "sign" to SignUtil.generateAbxSignature(ActivityUtils.getTopActivity()),
            "notify_url" to notifyUrl,
            "target_id" to targetId
        )

        // 使用FormBody.Builder构建form-data
        val formBody = FormBody.Builder()
        // Fields are added in map order, and FormBody form-encodes each key and value, so no
        // manual URL encoding is needed for this request.
        params.forEach { (key, value) ->
            formBody.add(key, value)
        }
        // 构建请求
        val request = Request.Builder()
            .url("https://api.aibianxian.net/igame/api/v1.0/cplApi/access")
            .post(formBody.build())  // 使用post()方法发送POST请求
            .build()

        // 执行网络请求
        val result = RequestManager.okHttpClient.newCall(request).execute()
        // The HTTP status code is not checked, so the body of an error response is returned like
        // any other. Only an absent body becomes "", which getAbxToken reports as a failed token
        // fetch.
        return result.body()?.string() ?: ""
    }

    /**
     * 加载咕噜 cpl task list
     */
    override fun getGameList(isProcess: Boolean) {
        checkViewAttach()
        val getCplList = Observable.create<String> {
            // isProcess is passed through to the query as adlisttype: true sends "1", false sends
            // "0".
            it.onNext(loadXwCplList(isProcess, BusinessConstants.msaoaid ?: ""))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("没有更多了")
                } else {
                    val gameInfo = com.google.gson.Gson().fromJson(it, GameInfo::class.java)
                    // status 0 means success. In-progress lists (isProcess true) are always shown
                    // unfiltered. Full lists are keyword-filtered only when a user is loaded and
                    // that user's effective flag is false.
                    if (gameInfo.status == 0) {
                        if (isProcess) {
                            mRootView?.getGameListSuccess(gameInfo.items)
                        } else {
                            // With no user loaded, the full list is shown as received.
                            if (BusinessConstants.mUser != null) {
                                if (BusinessConstants.mUser!!.effective) {
                                    mRootView?.getGameListSuccess(gameInfo.items)
                                } else {
                                    val config = BusinessConstants.config
                                    val filterKeywork = config?.common!!.blackWord
                                    // Keywords are split on "," with no trimming, so "a, b"
                                    // matches " b" with its leading space. Empty keywords are
                                    // skipped, so an empty blackWord drops no item. A null
                                    // config or common throws here,
                                    // and RxJava routes that to the error callback below.
                                    val extraList = gameInfo.items.filter { item ->
                                        filterKeywork.split(",").any { keyword ->
                                            keyword.isNotEmpty() && item.adname.contains(keyword)
                                        }
                                    }
                                    // removeAll drops every element equal to one in extraList.
                                    // Example: with blackWord "x,y" and adnames "ax", "b", "cy",
                                    // extraList holds the first and third items and finalList
                                    // keeps only "b".
                                    val finalList = gameInfo.items.toMutableList().apply {
                                        removeAll(extraList)
                                    }
                                    mRootView?.getGameListSuccess(finalList)
                                }
                            } else {
                                // The user is null here, so no filtering applies even though this
                                // is the full list.
                                mRootView?.getGameListSuccess(gameInfo.items)
                            }
                        }
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getCplList)
    }

    /**
     * Picks the attends endpoint for in-progress tasks and the list endpoint otherwise, and parses
     * both responses into DyGameInfo. Success is status_code 200. Filtering follows getGameList
     * but matches on title rather than adname.
     */
    override fun getDyGameList(isProcess: Boolean) {
        checkViewAttach()
        val getDyCplList = Observable.create<String> {
            it.onNext(
                if (isProcess) {
                    // msaoaid falls back to "" when null, so the device_ids JSON still gets a "7"
                    // entry on newer SDKs, just with an empty value.
                    loadDyCplList(BusinessConstants.msaoaid ?: "")
                } else {
                    loadDyAllCplList(BusinessConstants.msaoaid ?: "")
                }
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("没有更多了")
                } else {
                    val dyCplListInfo = com.google.gson.Gson().fromJson(it, DyGameInfo::class.java)
                    // Any status_code other than 200 shows the generic error, whether or not data
                    // is present.
                    if (dyCplListInfo.status_code == 200) {
                        if (isProcess) {
                            mRootView?.getDyGameListSuccess(dyCplListInfo.data)
                        } else {
                            if (BusinessConstants.mUser != null) {
                                if (BusinessConstants.mUser!!.effective) {
                                    mRootView?.getDyGameListSuccess(dyCplListInfo.data)
                                } else {
                                    val config = BusinessConstants.config
                                    // Uses the same comma split and empty-keyword skip as
                                    // getGameList. A null config or common throws here and ends in
                                    // the error lambda.
                                    val filterKeywork = config?.common!!.blackWord
                                    val extraList = dyCplListInfo.data.filter { item ->
                                        filterKeywork.split(",").any { keyword ->
                                            keyword.isNotEmpty() && item.title.contains(keyword)
                                        }
                                    }
                                    val finalList =
                                        dyCplListInfo.data.toMutableList().apply {
                                            removeAll(extraList)
                                        }
                                    // Same example as the other filter: with blackWord "x,y",
                                    // titles "ax", "b" and "cy", only "b" remains.
                                    mRootView?.getDyGameListSuccess(finalList)
                                }
                            } else {
                                mRootView?.getDyGameListSuccess(dyCplListInfo.data)
                            }
                        }
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getDyCplList)
    }

    /**
     * 加载抖音 cpl 在完成列表
     */
    private fun loadDyCplList(masaoid: String): String {
        // Plain GET. It returns the raw body, or "" when none exists; getDyGameList treats "" as
        // "没有更多了".
        val url = generateDyCplApiUrl(masaoid)
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * Builds the signed query for the in-progress list. device_ids is a JSON object with key "1"
     * and, on newer SDKs, key "7", URL-encoded once with UTF-8.
     */
    private fun generateDyCplApiUrl(masaoid: String): String {
        // 设备信息
        val baseUrl = StringBuilder()
        val deviceInfo = JsonObject().apply {
            addProperty("1", DeviceUtil.getXwImei(ActivityUtils.getTopActivity())) // 抖音字段映射
            // getSDKVersionCode() > 28 is true from API 29 on. An API 28 device therefore sends
            // only key "1", and an API 29 device sends both keys.
            if (DeviceUtils.getSDKVersionCode() > 28) {
                addProperty("7", masaoid)
            }
        }
        // 媒体ID
        val dyAppId = ResourceUtil.getString(
            if (CommonConstants.isTestEnvironment) com.zenledor.android.mm.business.R.string.dy_app_id
            else com.zenledor.android.mm.business.R.string.dy_app_id_prod
        )
        // If the invitation code is null, StringBuilder appends the text "null" to the query,
        // while the signed map holds a real null. The signature input can then differ from the
        // query text.
        val userId = BusinessConstants.sCurrentUserInvitationCode
        baseUrl.append("media_id=").append(dyAppId)
            .append("&user_id=").append(userId)
            .append("&device_ids=").append(
                URLEncoder.encode(deviceInfo.toString(), "utf-8")
            )
            .append("&device_type=").append("2")
        // 构造签名
        val params = hashMapOf(
            "media_id" to dyAppId,
            "user_id" to userId,
            "device_ids" to URLEncoder.encode(deviceInfo.toString(), "utf-8"),
            "device_type" to "2"
        )
        // The signature covers only media_id, user_id, device_ids and device_type. device_ids is
        // signed in its URL-encoded form, the same text placed in the query. size and sign are
        // appended after the map is built and are not signed.
        val signSecret = ResourceUtil.getString(
            if (CommonConstants.isTestEnvironment) com.zenledor.android.mm.business.R.string.dy_app_secret
            else com.zenledor.android.mm.business.R.string.dy_app_secret_prod
        )
        // The request always asks for 150 entries and sends no page parameter, so anything beyond
        // that count is never fetched.
        baseUrl.append("&size=").append("150")
            .append("&sign=").append(SignUtil.generateSignature(params, signSecret))
        return "https://api.ads66.com/api/attends?$baseUrl"
    }

    /**
     * 加载抖音 cpl 全部列表
     */
    private fun loadDyAllCplList(masaoid: String): String {
        val url = generateDyAllCplApiUrl(masaoid)
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * Builds the same query and signature as generateDyCplApiUrl; only the endpoint path differs.
     * Any change to the fields or signing must be made in both methods to keep them in step.
     */
    fun generateDyAllCplApiUrl(msaoaid: String): String {
        // 设备信息
        val baseUrl = StringBuilder()
        val deviceInfo = JsonObject().apply {
            addProperty("1", DeviceUtil.getXwImei(ActivityUtils.getTopActivity())) // 抖音字段映射
            if (DeviceUtils.getSDKVersionCode() > 28) {
                addProperty("7", msaoaid)
            }
        }
        // 媒体ID
        val dyAppId = ResourceUtil.getString(
            if (CommonConstants.isTestEnvironment) com.zenledor.android.mm.business.R.string.dy_app_id
            else com.zenledor.android.mm.business.R.string.dy_app_id_prod
        )
        val userId = BusinessConstants.sCurrentUserInvitationCode
        baseUrl.append("media_id=").append(dyAppId)
            .append("&user_id=").append(userId)
            .append("&device_ids=").append(
                URLEncoder.encode(deviceInfo.toString(), "utf-8")
            )
            .append("&device_type=").append("2")
        // 构造签名
        val params = hashMapOf(
            "media_id" to dyAppId,
            "user_id" to userId,
            "device_ids" to URLEncoder.encode(deviceInfo.toString(), "utf-8"),
            "device_type" to "2"
        )
        val signSecret = ResourceUtil.getString(
            if (CommonConstants.isTestEnvironment) com.zenledor.android.mm.business.R.string.dy_app_secret
            else com.zenledor.android.mm.business.R.string.dy_app_secret_prod
        )
        baseUrl.append("&size=").append("150")
            .append("&sign=").append(SignUtil.generateSignature(params, signSecret))
        return "https://api.ads66.com/api/list?$baseUrl"
    }

    /**
     * 加载咕噜 cpl task list
     */
    private fun loadXwCplList(isProcess: Boolean, masaoid: String): String {
        // Blocking GET for the list chosen by isProcess; getGameList runs it on the io scheduler.
        val url = generateXwCplApiUrl(isProcess, masaoid)
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * Values are appended raw, without URL encoding. The device id, msaoaid and invitation code
     * must already be URL-safe, or the query will be malformed.
     */
    private fun generateXwCplApiUrl(isProcess: Boolean, masaoid: String): String {
        val baseUrl = StringBuilder()
        baseUrl.apply {
            // adlisttype is sent in the query but is not part of keycode, so both list types share
            // the same keycode for one device and user.
            val adlisttype = if (isProcess) "1" else "0"
            append("ptype=").append("2")
                .append("&androidosv=").append(DeviceUtils.getSDKVersionCode())
                .append("&msaoaid=").append(masaoid)
                .append("&deviceid=").append(DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
                .append("&appid=").append("5005")
                .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
                .append("&adlisttype=").append(adlisttype)
                .append("&adtype=").append("0")
            // keycode is the MD5 hex string of xw_app_id, device id, msaoaid, SDK version, the
            // literal "2", invitation code and xw_app_secret, joined in that order with no
            // separators. Example: on SDK 30 the text "30" sits between msaoaid and "2". A null
            // invitation code is concatenated as "null". The secret appears only inside the hash.
            val keyCode = EncryptUtils.encryptMD5ToString(
                CommonApp.context.getString(com.zenledor.android.mm.business.R.string.xw_app_id) +
                    DeviceUtil.getXwImei(ActivityUtils.getTopActivity()) +
                    masaoid +
                    DeviceUtils.getSDKVersionCode() +
                    "2" +
                    BusinessConstants.sCurrentUserInvitationCode +
                    CommonApp.context.getString(com.zenledor.android.mm.business.R.string.xw_app_secret)
            )
            // keycode is appended last, after every other parameter.
            append("&keycode=").append(keyCode)
        }
        return "https://h5.17xianwan.com/try/API/try_api_list.ashx?$baseUrl"
    }

    /**
     * Unlike getGameList, this list is never keyword-filtered. A status of 0 passes items to the
     * view unchanged, whatever the user state.
     */
    override fun getRecommandGameList() {
        checkViewAttach()
        val getCplList = Observable.create<String> {
            it.onNext(loadXwRecommandList(BusinessConstants.msaoaid ?: ""))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("没有更多了")
                } else {
                    val gameInfo = com.google.gson.Gson().fromJson(it, GameInfo::class.java)
                    if (gameInfo.status == 0) {
                        mRootView?.getGameListSuccess(gameInfo.items)
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getCplList)
    }

    /**
     * 加载咕噜 推荐任务 cpl task list
     */
    private fun loadXwRecommandList(masaoid: String): String {
        // Blocking GET; an absent body returns "", which getRecommandGameList reports as "没有更多了".
        val url = generateXwRecommandApiUrl(masaoid)
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * Sends the same fields and keycode as generateXwCplApiUrl, but with adtype "-99" and no
     * adlisttype. Neither value enters the hash, so the keycode matches that of
     * generateXwCplApiUrl on the same device.
     */
    private fun generateXwRecommandApiUrl(masaoid: String): String {
        val baseUrl = StringBuilder()
        baseUrl.apply {
            append("ptype=").append("2")
                .append("&androidosv=").append(DeviceUtils.getSDKVersionCode())
                .append("&msaoaid=").append(masaoid)
                .append("&deviceid=").append(DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
                .append("&appid=").append("5005")
                .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
                .append("&adtype=").append("-99")
            // Must concatenate exactly the same values as the query, in the same order as
            // generateXwCplApiUrl. getXwImei and getSDKVersionCode are called again here, not
            // reused from the query.
            val keyCode = EncryptUtils.encryptMD5ToString(
                CommonApp.context.getString(com.zenledor.android.mm.business.R.string.xw_app_id) +
                    DeviceUtil.getXwImei(ActivityUtils.getTopActivity()) +
                    masaoid +
                    DeviceUtils.getSDKVersionCode() +
                    "2" +
                    BusinessConstants.sCurrentUserInvitationCode +
                    CommonApp.context.getString(com.zenledor.android.mm.business.R.string.xw_app_secret)
            )
            append("&keycode=").append(keyCode)
        }
        return "https://h5.17xianwan.com/try/API/try_api_list.ashx?$baseUrl"
    }

    /**
     * Reads gameInfo.list rather than items and has no isProcess branch. Filtering depends only on
     * a loaded user whose effective flag is false.
     */
    override fun getFastGameList() {
        checkViewAttach()
        val getCplList = Observable.create<String> {
            it.onNext(loadXwFastCplList(BusinessConstants.msaoaid ?: ""))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("没有更多了")
                } else {
                    val gameInfo = com.google.gson.Gson().fromJson(it, GameInfo::class.java)
                    if (gameInfo.status == 0) {
                        if (BusinessConstants.mUser != null) {
                            if (BusinessConstants.mUser!!.effective) {
                                mRootView?.getGameListSuccess(gameInfo.list)
                            } else {
                                val config = BusinessConstants.config
                                // Same comma-split keyword filter on adname. A null config or
                                // common throws and ends in the error lambda.
                                val filterKeywork = config?.common!!.blackWord
                                val extraList = gameInfo.list.filter { item ->
                                    filterKeywork.split(",").any { keyword ->
                                        keyword.isNotEmpty() && item.adname.contains(keyword)
                                    }
                                }
                                val finalList =
                                    gameInfo.list.toMutableList().apply {
                                        removeAll(extraList)
                                    }
                                mRootView?.getGameListSuccess(finalList)
                            }
                        } else {
                            mRootView?.getGameListSuccess(gameInfo.list)
                        }
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getCplList)
    }

    /**
     * 加载咕噜 快速开始 cpl task list
     */
    private fun loadXwFastCplList(masaoid: String): String {
        // Blocking GET for the quick-start list; it returns "" when there is no body.
        val url = generateXwFastCplApiUrl(masaoid)
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * The query places deviceid before androidosv and sends neither adtype nor adlisttype. The
     * keycode concatenation does not follow query order, so it is the same as in the other two
     * builders.
     */
    private fun generateXwFastCplApiUrl(masaoid: String): String {
        val baseUrl = StringBuilder()
        baseUrl.apply {
            append("ptype=").append("2")
                .append("&deviceid=").append(DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
                .append("&androidosv=").append(DeviceUtils.getSDKVersionCode())
                .append("&msaoaid=").append(masaoid)
                .append("&appid=").append("5005")
                .append("&appsign=").append(BusinessConstants.sCurrentUserInvitationCode)
            val keyCode = EncryptUtils.encryptMD5ToString(
                CommonApp.context.getString(com.zenledor.android.mm.business.R.string.xw_app_id) +
                    DeviceUtil.getXwImei(ActivityUtils.getTopActivity()) +
                    masaoid +
                    DeviceUtils.getSDKVersionCode() +
                    "2" +
                    BusinessConstants.sCurrentUserInvitationCode +
                    CommonApp.context.getString(com.zenledor.android.mm.business.R.string.xw_app_secret)
            )
            append("&keycode=").append(keyCode)
        }
        return "https://h5.17xianwan.com/adwall/api/quickEarnList?$baseUrl"
    }

    /**
     * 获取 abx cpl task item
     */
    override fun getAbxAttendGameList() {
        // Fetches the list of tasks the user is attending. Success is code "200", and data.records
        // goes to getAbxGameListSuccess with no keyword filtering.
        checkViewAttach()
        val getCplList = Observable.create<String> {
            it.onNext(loadAbxAttendingCplList())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("没有更多了")
                } else {
                    val cplList = Gson().fromJson(it, AbxGameInfo::class.java)
                    if (cplList.code == "200") {
                        mRootView?.getAbxGameListSuccess(cplList.data.records)
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getCplList)
    }

    /**
     * 加载 abx cpl task list
     */
    private fun loadAbxAttendingCplList(): String {
        // Unsigned GET with no form body, unlike loadAbxCplToken, which posts a signed form.
        val url = generateAbxCplAttendingApiUrl()
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * Uses snake_case keys plus type "1", whereas generateAbxCplApiUrl uses camelCase keys for the
     * same values. Only the first page of up to 100 records is requested. A null invitation code
     * becomes the text "null" here, but loadAbxCplToken sends "" in that case.
     */
    private fun generateAbxCplAttendingApiUrl(): String {
        val baseUrl = StringBuilder()
        baseUrl.apply {
            append("page_num=").append("1")
                .append("&page_size=").append("100")
                .append("&app_key=").append(
                    ResourceUtil.getString(
                        if (CommonConstants.isTestEnvironment) R.string.abx_app_id else R.string.abx_app_id_prod
                    )
                )
                .append("&type=").append("1")
                .append("&target_id=").append(BusinessConstants.sCurrentUserInvitationCode)
        }
        return "https://api.aibianxian.net/igame/api/v1.0/cplApi/getMyList?$baseUrl"
    }

    /**
     * 获取 abx cpl task item
     */
    override fun getAbxGameList() {
        // Parses the response into AbxGameInfo and calls the same getAbxGameListSuccess as
        // getAbxAttendGameList, so the callback itself does not say which of the two lists
        // arrived.
        checkViewAttach()
        val getCplList = Observable.create<String> {
            it.onNext(loadAbxCplList())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (TextUtils.isEmpty(it)) {
                    mRootView?.getGameListListFailed("没有更多了")
                } else {
                    // A fresh Gson is used for each response. Only code "200" counts as success,
                    // and any other code shows "出错了".
                    val cplList = Gson().fromJson(it, AbxGameInfo::class.java)
                    if (cplList.code == "200") {
                        mRootView?.getAbxGameListSuccess(cplList.data.records)
                    } else {
                        mRootView?.getGameListListFailed("出错了")
                    }
                }
            }, {
                mRootView?.getGameListListFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(getCplList)
    }

    /**
     * 加载 abx cpl task list
     */
    private fun loadAbxCplList(): String {
        // Blocking GET; an absent body returns "", which getAbxGameList reports as "没有更多了".
        val url = generateAbxCplApiUrl()
        val request = Request.Builder().url(url).build()
        val result = RequestManager.okHttpClient.newCall(request).execute()
        return result.body()?.string() ?: ""
    }

    /**
     * Requests page 1 with a page size of 100, filtered by targetId. Values are appended without
     * URL encoding, and no signature is sent.
     */
    private fun generateAbxCplApiUrl(): String {
        val baseUrl = StringBuilder()
        baseUrl.apply {
            append("pageNum=").append("1")
                .append("&pageSize=").append("100")
                .append("&appKey=").append(
                    ResourceUtil.getString(
                        if (CommonConstants.isTestEnvironment) R.string.abx_app_id else R.string.abx_app_id_prod
                    )
                )
                .append("&targetId=").append(BusinessConstants.sCurrentUserInvitationCode)
        }
        return "https://api.aibianxian.net/igame/api/v1.0/cplApi/listGameByTargetId?$baseUrl"
    }
}
