/*
 * Builds the check-in task list by querying two sign-in task sources from a third-party ad SDK at
 * the same time and merging them into one list. loadCheckInList runs on the io scheduler and
 * starts both loaders. It then blocks on a latch with a count of two until each source has called
 * back once with success or failure, and emits the merged list to the view on the main thread. A
 * failing source only logs and counts down, so the view still receives the other source's tasks,
 * or an empty list.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnMdAdListListener

import com.mdad.sdk.mduisdk.common.AdData

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CountDownLatch

class AppsCheckInPresenter : BasePresenter<AppsCheckInContract.View>(), AppsCheckInContract.Presenter  {

    // 6天对应的秒数
    private val checkInTaskTimes = 6 * 24 * 60 * 60

    /**
     * 加载签到列表
     */
    override fun loadCheckInList() {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<List<AppTaskInfo>> {
            // Both loaders append here, so tasks appear in callback order, not source order.
            val taskList = ArrayList<AppTaskInfo>()
            // The count of 2 matches the two loaders started below, and each of their callbacks
            // decrements it exactly once.
            val countDownLatch = CountDownLatch(2)
            loadMdCheckInList(taskList, countDownLatch)
            loadMdWxSignList(taskList, countDownLatch)
            // Blocks this io thread until both sources have answered.
            countDownLatch.await()
            it.onNext(taskList)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mRootView?.loadCheckInListSuccess(it)
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * 加载md签到列表
     */
    private fun loadMdCheckInList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        // The SDK call needs an Activity, so it uses whichever one is currently on top.
        val topActivity = ActivityUtils.getTopActivity()
        MdSdkManager.loadSignTaskList(topActivity, object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md check in list size: ${data.size}")
                // Turns each ad into a task and appends it to result. The price is the ad's unit
                // price times the user's md sign-in ratio; for example, uprice 2.0 with a ratio of
                // 0.5 gives 1.0 before the two ConvertUtil steps. Each !! throws if the user, its
                // ratio or its sign entry is null.
                data.mapTo(result) {
                    val task = AppTaskInfo(it)
                    val money = it.uprice * BusinessConstants.mUser!!.ratio!!.sign!!.md.toDouble()
                    task.price = ConvertUtil.keepThirdSmallPoint(
                        ConvertUtil.getMoneyAlpha(money)
                    )
                    return@mapTo task
                }
                // Counted down only after every task is appended, so this source's entries are
                // complete when await returns.
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load md check in list failed: $msg")
                countDownLatch.countDown()
            }

        })
    }

    /**
     * 加载md-微信签到列表
     */
    private fun loadMdWxSignList(result: MutableList<AppTaskInfo>, countDownLatch: CountDownLatch) {
        val topActivity = ActivityUtils.getTopActivity()
        MdSdkManager.loadWeChatTaskSignAsync(topActivity, object : OnMdAdListListener {
            override fun success(data: List<AdData>) {
                LogUtil.i("load md check in list size: ${data.size}")
                data.mapTo(result) {
                    val task = AppTaskInfo(it)
                    val money = it.uprice * BusinessConstants.mUser!!.ratio!!.sign!!.md.toDouble()
                    task.price = ConvertUtil.keepThirdSmallPoint(
                        ConvertUtil.getMoneyAlpha(money)
                    )
                    // Unlike the other source, these tasks are stamped with a date derived from
                    // the current time.
                    task.date = DateUtil.convertCheckInDate(System.currentTimeMillis())
                    return@mapTo task
                }
                countDownLatch.countDown()
            }

            override fun failed(msg: String) {
                LogUtil.i("load md check in list failed: $msg")
                // A failure still counts down, so await does not keep waiting on this source.
                countDownLatch.countDown()
            }

        })
    }

}
