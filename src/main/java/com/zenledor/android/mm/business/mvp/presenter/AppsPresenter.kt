/*
 * Fetches task lists from the MD ad SDK for the attached view and hands them back as AppTaskInfo
 * lists tagged by category. Each public load method first checks that a view is attached, then
 * starts an asynchronous SDK request against the current top activity. Results arrive through
 * OnMdAdListListener callbacks that reach mRootView only through safe calls. App ads are reported
 * as the "cpa" list, WeChat tasks as the "mini" list with a computed price, and failures go to
 * onFailed. A private helper instead fills a list the caller supplies and counts down a latch on
 * either outcome.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.Gson
import com.mdad.sdk.mduisdk.common.AdData
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AppsContract
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnMdAdListListener
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class AppsPresenter : BasePresenter<AppsContract.View?>(), AppsContract.Presenter {
    override fun loadWeChatTaskList() {
        // Stops before any SDK request if no view is attached; the work itself is handed to the
        // private WeChat loader.
        checkViewAttach()

        // 加载 MD 微信任务列表
        loadMdWeChatTaskList()
    }

    override fun loadMdTaskList() {
        checkViewAttach()
        // Filled inside the success callback, where H5 ads are skipped, so a response made only of
        // H5 ads is still reported as success, with an empty list.
        val result = ArrayList<AppTaskInfo>()
        // The SDK gets whatever activity is on top when this runs; the presenter holds no activity
        // of its own.
        val topActivity = ActivityUtils.getTopActivity()
        MdSdkManager.loadAdListAsync(topActivity, object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md app list success: " + data.size)
                for (ad in data) {
                    if (ad.type != "H5") {
                        result.add(AppTaskInfo(ad))
                    }
                }
                mRootView?.onLoadTaskListSuccess(result, "cpa")
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                mRootView?.onFailed(msg)
            }
        })
    }

    /**
     * Appends every returned ad, H5 included, to the caller's list. It counts the latch down once
     * per request on success and on failure alike, so a thread awaiting the latch is released
     * after a failed load as well.
     */
    private fun loadMdAppsList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        val topActivity = ActivityUtils.getTopActivity()
        MdSdkManager.loadAdListAsync(topActivity, object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                for (ad in data) {
                    result.add(AppTaskInfo(ad))
                    LogUtil.i("load md app task success: " + Gson().toJson(ad))
                }
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                countDownLatch.countDown()
            }
        })
    }

    /**
     * md 微信任务列表
     */
    private fun loadMdWeChatTaskList() {
        val topActivity = ActivityUtils.getTopActivity()
        MdSdkManager.loadWeChatTaskListAsync(topActivity, object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md wechat list success: " + data.size)
                // A new list is built for each response, unlike loadMdTaskList, which allocates
                // its list before the request starts.
                val list = ArrayList<AppTaskInfo>()
                for (adData in data) {
                    val taskInfo = AppTaskInfo(adData)
                    taskInfo.mItemType = 3
                    //计算微信任务的金额
                    val money = adData.uprice * BusinessConstants.mUser!!.ratio!!.mini!!.md.toDouble()
                    // Money is the ad's uprice times the user's mini.md ratio; the chained !!
                    // throw if the user, its ratio or mini is null. For example, uprice 2.0 with a
                    // ratio of 0.5 gives 1.0, which is then passed through getMoneyAlpha and
                    // formatted by keepThirdSmallPoint into the shown price.
                    val moneyAlpha = ConvertUtil.getMoneyAlpha(money)
                    taskInfo.price = ConvertUtil.keepThirdSmallPoint(moneyAlpha)
                    list.add(taskInfo)
                    LogUtil.i("load md wechat task success: " + Gson().toJson(adData))
                }
                mRootView?.onLoadTaskListSuccess(list, "mini")
            }

            override fun failed(msg: String) {
                LogUtil.i("load md app list failed: $msg")
                mRootView?.onFailed(msg)
                // The failure is also logged as analytics event 100804, with "md" prefixed to the
                // SDK message, so a message "timeout" is sent as "mdtimeout".
                MobclickAgent.onEventObject(ActivityUtils.getTopActivity(), "100804", mapOf("ad_channel" to ("md"+ msg)))
            }
        })
    }
}
