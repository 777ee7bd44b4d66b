/*
 * Requests the time-limited task list and task cancellations from the backend with RxJava. Each
 * call runs on the IO scheduler and delivers its result to the attached view on the main thread.
 * Both methods follow the same steps: check that a view is attached, subscribe, and route the
 * outcome to a success callback or a failure callback. A failure carries either the server message
 * or a message taken from the thrown error. Each subscription is passed to addDisposable so the
 * base presenter tracks it.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AppsScreenShotContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 限时任务presenter
 */
class AppsScreenShotPresenter : BasePresenter<AppsScreenShotContract.View?>(), AppsScreenShotContract.Presenter {

    /**
     * 获取限时任务列表
     *
     * @param type 高价任务类型
     */
    override fun getScreenShotList(from: Int, type: String, rank: Int) {
        checkViewAttach()
        // The invitation code is read from the global when this runs, so the request goes out for
        // whichever user is current at that moment; from, type and rank are passed through
        // unchanged.
        val disposable = Api.getApiService()
            .getScreenShotList(BusinessConstants.sCurrentUserInvitationCode, from, type, rank)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<List<AppsHighTaskBean>> ->
                if (response.successWithData()) {
                    mRootView?.getScreenShotListSuccess(response.data)
                } else {
                    mRootView?.getScreenShotListFailed(response.msg)
                }
            }) { e: Throwable ->
                mRootView?.getScreenShotListFailed(NetworkUtil.extractNetworkErrorMsg(e))
            }
        // Registered with the base presenter; if the view is gone when a response arrives, the
        // safe calls on mRootView skip the callback.
        addDisposable(disposable)
    }

    /**
     * 取消限时任务
     *
     * @param id 任务id
     */
    override fun cancelTask(id: String) {
        checkViewAttach()
        val disposable = Api.getApiService()
            .cancelHighTask(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: BaseResponse<*> ->
                if (response.successWithData()) {
                    // Uses the same successWithData check as the list request, so any response
                    // that fails the check reaches onCancelFailed with the server's message.
                    mRootView?.onCancelTaskSuccess()
                } else {
                    mRootView?.onCancelFailed(response.msg)
                }
            }) { e: Throwable ->
                mRootView?.onCancelFailed(NetworkUtil.extractNetworkErrorMsg(e))
            }
        addDisposable(disposable)
    }
}
