/*
 * Builds the home screen's data by pulling tasks, packets, user info and videos from the app API,
 * ad lists from the Md SDK, and two game task lists fetched directly over OkHttp, and passes each
 * result to mRootView. Rx requests subscribe on the io scheduler and deliver on the main thread,
 * and every Rx subscription goes through addDisposable. The two game lists share state:
 * loadFastGameTask resets and fills mFastPackageDatas and mFastPackageArray, then always calls
 * loadGameTask. loadGameTask puts those fast entries first and drops its own items whose package
 * name is already among them, so calling it alone uses whatever the last fast load left.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mdad.sdk.mduisdk.common.AdData
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.HomeContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.GameInfo
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.HomeVideoBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnMdAdListListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.CountDownLatch
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Presenter behind HomeContract; each contract method calls checkViewAttach before starting work,
 * and every callback reaches the view through the nullable mRootView.
 */
class HomePresenter : BasePresenter<HomeContract.View>(), HomeContract.Presenter {
    private var mHasAddedNewsTask = false
    /**
     * Package names of the current fast-list games, kept parallel to mFastPackageDatas;
     * loadGameTask compares against them with contains, so matching is by exact package name
     * string.
     */
    private var mFastPackageArray: MutableList<String> = ArrayList()

    //决胜早期游戏对象
    private var mFastPackageDatas: MutableList<GameItem> = ArrayList()

    /**
     * Sends an otherwise empty JSON body carrying only the fields added by
     * NetworkUtil.addSignParameter, and checks success() only, whereas the load methods below
     * require successWithData().
     */
    override fun receiveDayTaskPacket() {
        checkViewAttach()
        // The body is built inside Observable.create, so signing runs on the io thread once
        // subscribeOn applies; it emits one body, and flatMap turns it into the API call.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val body = JsonObject()
            NetworkUtil.addSignParameter(body)
            it.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        })
                .flatMap(Function<RequestBody, ObservableSource<BaseResponse<DayTaskPacketBean>>> { Api.apiService.receiveDayTaskPacket(it) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        mRootView?.receiveDayTaskPacketSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))

                })
        // Registering the subscription with BasePresenter is the same step every Rx request in
        // this class ends with.
        addDisposable(disposable)


    }


    /**
     * Plain API call with no request body; a response counts only when successWithData() holds,
     * otherwise its msg is shown through onFailed.
     */
    override fun loadDayTask() {
        checkViewAttach()

        val disposable = Api.apiService.getDayTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        mRootView?.loadDayTaskSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))

                })
        addDisposable(disposable)
    }

    /**
     * Same signed-empty-body pattern as receiveDayTaskPacket, posted to the newer-packet endpoint.
     */
    override fun receiveNewerPacket() {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val body = JsonObject()
            NetworkUtil.addSignParameter(body)
            it.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        }).flatMap(Function<RequestBody, ObservableSource<BaseResponse<NewerTaskPacketBean>>> {
            Api.apiService.receiveNewerPacket(it)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        mRootView?.receiveNewerPacketSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))

                })
        addDisposable(disposable)

    }


    /**
     * Mirrors loadDayTask for the newer-user task list, including the successWithData()
     * requirement.
     */
    override fun loadNewerTask() {
        checkViewAttach()

        val disposable = Api.apiService.getNewerTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        mRootView?.loadNewerTaskSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))

                })
        addDisposable(disposable)

    }

    /**
     * Unlike the other calls, both business and network failures go to getVideoFailed rather than
     * onFailed, so the view handles video errors separately.
     */
    override fun loadVideoReward() {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val body = JsonObject()
            NetworkUtil.addSignParameter(body)
            it.onNext(NetworkUtil.generateRequestBodyByJson(body.toString()))
        })
                .flatMap(Function<RequestBody, ObservableSource<BaseResponse<HomeVideoBean>>> { Api.apiService.homeVideo(it) })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        mRootView?.getVideoSuccess(response.data)
                    } else {
                        mRootView?.getVideoFailed(response.msg)
                    }
                }, { throwable -> mRootView?.getVideoFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })
        addDisposable(disposable)
    }

    /**
     * No success check is made here: response.data is handed to getHomeTaskSuccess whatever the
     * response status, and only thrown errors reach onFailed.
     */
    override fun loadHomeTask() {
        checkViewAttach()
        val disposable = Api.apiService.getHomeTaskList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    mRootView?.getHomeTaskSuccess(response.data)
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }


    /**
     * Uses the Md SDK callback instead of Rx, so nothing is added to the disposables and the
     * result arrives whenever the SDK calls back.
     */
    override fun loadNormalTask() {
        checkViewAttach()
        val list = mutableListOf<AppTaskInfo>()
        MdSdkManager.loadAdListAsync(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md app list success: ${data.size}")
                data.forEach {
                    // Entries whose type is "H5" are skipped; for example 5 ads with 2 of type
                    // "H5" yield 3 AppTaskInfo rows.
                    if ("H5"!=it.type){
                        list.add(AppTaskInfo(it))
                    }
                }
                mRootView?.onNormalTaskLoadSuccess(list)
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                mRootView?.onNormalFailed(msg)
            }

        })

    }

    /**
     * The list returned by loadMdWeChatTaskList is ignored here; the view gets its rows through
     * onWeChatTaskLoadSuccess.
     */
    override fun loadWeChatTask() {
        checkViewAttach()
        loadMdWeChatTaskList()
    }

    /**
     * Runs the blocking fetch inside Observable.create on io, then parses and filters on the main
     * thread; an IOException thrown in the create block becomes onError and reaches onGameFailed.
     */
    override fun loadGameTask() {
        checkViewAttach()
        // The catch only covers exceptions thrown while the chain is assembled and subscribed;
        // failures during the request arrive in the error consumer.
        try {
            val xwCplListUrl = Observable.create<String> {
                it.onNext(loadXwKzCplList())
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ gameBody ->
                        if (TextUtils.isEmpty(gameBody)) {
                            mRootView?.onGameFailed("没有更多了")
                            return@subscribe
                        }
                        val gameInfo = Gson().fromJson(gameBody, GameInfo::class.java)
                        // Status 0 means items can be used; any other status falls back to the
                        // fast list alone.
                        if (gameInfo.status == 0) {
                            //给游戏列表去重
                            val items = gameInfo.items
                            val diffGameItems = ArrayList<GameItem>()
                            // Removes duplicates across both lists: with fast packages [a] and
                            // items [a, b], diffGameItems is [b] and the merged list is [a, b].
                            for (item in items) {
                                val s = item.pagename
                                if (!mFastPackageArray.contains(s)) {
                                    diffGameItems.add(item)
                                }
                            }

                            val result: MutableList<BaseMultiItemEntity> = ArrayList()
                            val diff: MutableList<GameItem> = ArrayList()
                            // Fast entries are added first so they head the list shown.
                            diff.addAll(mFastPackageDatas)
                            diff.addAll(diffGameItems)
                            for (item in diff) {
                                val appTaskInfo = AppTaskInfo().apply {
                                    // Item type 2 marks game rows; WeChat rows use 3.
                                    mItemType = 2
                                    appName = item.adname
                                    appLogoUrl = item.imgurl
                                    price = item.longMoney.toString()
                                    adlink = item.adlink
                                    id = item.adid
                                }
                                result.add(appTaskInfo)
                            }
                            // The blacklist applies only when a user is loaded and its effective
                            // flag is false; otherwise the merged list is shown unchanged.
                            if (BusinessConstants.mUser != null) {
                                if (!BusinessConstants.mUser!!.effective) {
                                    // blackWord is comma-separated and empty pieces are dropped,
                                    // because contains("") is true for every name and would hide
                                    // all games; "abc,,x" gives ["abc", "x"], and an app named
                                    // "xyz" is removed.
                                    val blackWoldList = BusinessConstants.config?.common!!.blackWord.split(",").filter { it.isNotEmpty() }
                                    val filterList: MutableList<BaseMultiItemEntity> = ArrayList()
                                    val removeList = ArrayList<BaseMultiItemEntity>()
                                    for (baseMultiItemEntity in result) {
                                        val info = baseMultiItemEntity as AppTaskInfo
                                        var isBlack = false
                                        // A name is matched by substring, and the first hit stops
                                        // the inner loop, so each entry is counted once.
                                        for (blackWoldListItem in blackWoldList) {
                                            //命中黑名单
                                            if (info.appName.contains(blackWoldListItem)) {
                                                isBlack = true
                                                removeList.add(baseMultiItemEntity)
                                                break
                                            }
                                        }
                                        if (!isBlack) {
                                            filterList.add(info)
                                        }
                                    }
                                    //过滤黑名单过后的集合
                                    mRootView?.onGameTaskLoadSuccess(filterList)
                                } else {
                                    mRootView?.onGameTaskLoadSuccess(result)
                                }
                            } else {
                                mRootView?.onGameTaskLoadSuccess(result)
                            }
                        } else {
                            // With a non-zero status, the fast list from loadFastGameTask is shown
                            // on its own if present; only when it is empty too does the view get
                            // onGameFailed.
                            if (mFastPackageDatas.isNotEmpty()) {
                                val result: MutableList<BaseMultiItemEntity> = ArrayList()
                                for (item in mFastPackageDatas) {
                                    val appTaskInfo = AppTaskInfo().apply {
                                        mItemType = 2
                                        appName = item.adname
                                        appLogoUrl = item.imgurl
                                        price = item.longMoney.toString()
                                        adlink = item.adlink
                                        id = item.adid
                                    }
                                    result.add(appTaskInfo)
                                }
                                //处理游戏黑名单
                                if (BusinessConstants.mUser != null) {
                                    if (!BusinessConstants.mUser!!.effective) {


                                        //命中黑名单的移除不显示
                                        val blackWoldList = BusinessConstants.config?.common!!.blackWord.split(",").filter { it.isNotEmpty() }
                                        val removeList = ArrayList<BaseMultiItemEntity>()
                                        for (baseMultiItemEntity in result) {
                                            val infoTmp = baseMultiItemEntity as AppTaskInfo
                                            for (blackWoldListItem in blackWoldList) {
                                                //命中黑名单
                                                if (infoTmp.appName.contains(blackWoldListItem)) {
                                                    removeList.add(baseMultiItemEntity)
                                                    break
                                                }
                                            }
                                        }
                                        // Filters by copying result and removing the hits, which
                                        // gives the same rows as the keep-list approach in the
                                        // status 0 branch.
                                        val filterList: MutableList<BaseMultiItemEntity> = result.toMutableList()
                                        filterList.removeAll(removeList)
                                        mRootView?.onGameTaskLoadSuccess(filterList)
                                    }else{
                                        mRootView?.onGameTaskLoadSuccess(result)
                                    }
                                } else {
                                    mRootView?.onGameTaskLoadSuccess(result)
                                }

                            } else {
                                mRootView?.onGameFailed("游戏任务出错")
                            }
                        }

                    }, { throwable ->
                        mRootView?.onGameFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                    });
            addDisposable(xwCplListUrl)


        } catch (e: Exception) {
            mRootView?.onGameFailed("游戏任务出错")
        }
    }

    /**
     * Blocking OkHttp call on the shared client, so it must run off the main thread; a missing
     * body yields "" instead of null.
     */
    @Throws(IOException::class)
    fun loadXwKzCplList(): String {
        val url = generateXwCplApiUrl(BusinessConstants.msaoaid)
            val request: Request = Request.Builder()
                    .url(url)
                    .build()
            val response = RequestManager.okHttpClient.newCall(request).execute()
            return response.body()?.string() ?:""

    }

    /**
     * Builds the game list query from SDK version, OAID, device id and invitation code; keycode is
     * the MD5 of app id, device id, OAID, SDK version, "2" (the ptype) and invitation code,
     * followed by the secret, and leaves out adlisttype and adtype.
     */
    fun generateXwCplApiUrl(msaoaid: String): String {

        val url = "ptype=2" +
                "&androidosv=${DeviceUtils.getSDKVersionCode()}" +
                "&msaoaid=${msaoaid}" +
                "&deviceid=${DeviceUtil.getXwImei(ActivityUtils.getTopActivity())}" +
                "&appid=5005" +
                "&appsign=${BusinessConstants.sCurrentUserInvitationCode}" +
                "&adlisttype=0" +
                "&adtype=0"
        val xwId = CommonApp.context.getString(R.string.xw_app_id)
        val imei = DeviceUtil.getXwImei(ActivityUtils.getTopActivity())
        val xwSecret = CommonApp.context.getString(R.string.xw_app_secret)
        // The signed values must match those sent in the query; the same getXwImei and
        // getSDKVersionCode calls are repeated so both places see equal values.
        val sign = xwId + imei + msaoaid + DeviceUtils.getSDKVersionCode() + "2" + BusinessConstants.sCurrentUserInvitationCode +
                xwSecret
        // EncryptUtils.encryptMD5ToString returns the digest as an uppercase hex string, which is
        // sent as keycode.
        return "https://h5.17xianwan.com/try/API/try_api_list.ashx?$url&keycode=${EncryptUtils.encryptMD5ToString(sign)}"

    }

    /**
     * When the response succeeds but data is still null, a default UserInfo() is passed so the
     * view never gets null.
     */
    override fun getUserInfo() {
        checkViewAttach()
        val disposable = Api.apiService.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        mRootView?.getUserInfoSuccess(response.data ?:UserInfo())
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)

    }

    override fun loadBanner() {

    }

    private var mCurrentPageIndex = 1

    /**
     * Returns the list right away, before the SDK callback has filled it; callers see the rows
     * only through onWeChatTaskLoadSuccess, which receives that same list instance.
     */
    private fun loadMdWeChatTaskList():List<BaseMultiItemEntity>{
        val result: MutableList<BaseMultiItemEntity> = mutableListOf()
        MdSdkManager.loadWeChatTaskListAsync(ActivityUtils.getTopActivity(), object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md wechat list success: ${data.size}")
                for (weChat in data) {
                    val info = AppTaskInfo(weChat)
                    info.mItemType = 3
                    // Price is the ad's unit price times the user's ratio.mini.md; this needs
                    // BusinessConstants.mUser with ratio and mini set, because each !! throws
                    // otherwise and stops the callback.
                    val price = weChat.getUprice() * BusinessConstants.mUser!!.ratio!!.mini!!.md.toDouble()
                    info.price = ConvertUtil.keepThirdSmallPoint(ConvertUtil.getMoneyAlpha(price))
                    result.add(info)
                    LogUtil.i("load md wechat task success: ${Gson().toJson(weChat)}")
                    // The check comes after the add, so at most 4 rows are kept; 10 ads give 4.
                    if (result.size >= 4) {
                        break
                    }
                }
                mRootView?.onWeChatTaskLoadSuccess(result)
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                mRootView?.onWechatFailed(msg)
            }
        })

        return result
    }

    /**
     * Loads the fast game list, then always calls loadGameTask, on success or error, so calling
     * this one method gives the full game list.
     */
    override fun loadFastGameTask() {
        checkViewAttach()
        val fastDisposble = Observable.create<String> {
            it.onNext(loadXwFastCplList(BusinessConstants.msaoaid))
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ gameFastBody ->
                    mFastPackageDatas = ArrayList()
                    mFastPackageArray = ArrayList()
                    if (!TextUtils.isEmpty(gameFastBody)) {
                        val gameFastInfo = Gson().fromJson(gameFastBody, GameInfo::class.java)
                        if (gameFastInfo.status == 0) {
                            // The fast response supplies its games in list, whereas loadGameTask
                            // reads items from the same GameInfo type.
                            mFastPackageDatas.addAll(gameFastInfo.list)
                            for (item in gameFastInfo.list) {
                                mFastPackageArray.add(item.pagename)
                            }
                        }
                    }
                    loadGameTask()
                }, { throwable ->
                    loadGameTask()
                })
        addDisposable(fastDisposble)
    }

    /**
     * Same blocking fetch as loadXwKzCplList, aimed at the fast-list endpoint.
     */
    @Throws(IOException::class)
    fun loadXwFastCplList(msaoaid: String):String {
        val url = generateXwFastCplApiUrl(msaoaid)
            val request: Request = Request.Builder()
                    .url(url)
                    .build()
            val response = RequestManager.okHttpClient.newCall(request).execute()
           return response.body()?.string() ?:""
    }

    //决胜早期的任务Api
    //签名keycode为 应用id + deviceid + msaoaid + androidosv + ptype + appsign + 授权秘钥 的MD5
    fun generateXwFastCplApiUrl(msaoaid: String):String {

        // The query leaves out adlisttype and adtype, and the signature is built exactly as in
        // generateXwCplApiUrl, so both URLs carry the same keycode for the same device and user.
        val url = "ptype=2" +
                "&deviceid=${DeviceUtil.getXwImei(ActivityUtils.getTopActivity())}" +
                "&androidosv=${DeviceUtils.getSDKVersionCode()}" +
                "&msaoaid=${msaoaid}" +
                "&appid=5005" +
                "&appsign=${BusinessConstants.sCurrentUserInvitationCode}"
        val xwId = CommonApp.context.getString(R.string.xw_app_id)
        val imei = DeviceUtil.getXwImei(ActivityUtils.getTopActivity())
        val xwSecret = CommonApp.context.getString(R.string.xw_app_secret)
        val sign = xwId + imei + msaoaid + DeviceUtils.getSDKVersionCode() + "2" + BusinessConstants.sCurrentUserInvitationCode +
                xwSecret
        // Only the endpoint path differs from generateXwCplApiUrl; query and keycode are joined
        // the same way.
        return "https://h5.17xianwan.com/adwall/api/quickEarnList?$url&keycode=${EncryptUtils.encryptMD5ToString(sign)}"

    }

    private fun loadMdAppsList(result: List<BaseMultiItemEntity>, countDownLatch: CountDownLatch) {}

}
