/*
 * Loads the high-reward task list and cancels a task by id through the app's API service, running
 * each request on the io scheduler and reporting to the view on the main thread. Both methods
 * count a response as success only when successWithData() holds and otherwise pass its msg to the
 * matching failure callback. Network errors go through NetworkUtil's message extraction.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.AppsHighTaskContract
import com.zenledor.android.mm.business.net.api.Api

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppsHighTaskPresenter : BasePresenter<AppsHighTaskContract.View>(), AppsHighTaskContract.Presenter {

    override fun loadHighTaskList() {
        checkViewAttach()
        val disposable = Api.getApiService().getHighTaskList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                if (it.successWithData()) {
                    mRootView?.onLoadHighTaskListSuccess(it.data)
                } else {
                    mRootView?.onLoadHighFailed(it.msg)
                }
            }, {
                mRootView?.onLoadHighFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    override fun cancelTask(id: String) {
        checkViewAttach()
        val disposable = Api.getApiService().cancelHighTask(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // Even a cancellation must return data to count as success; a reply without data
                // is reported through onCancelFailed.
                if (it.successWithData()) {
                    mRootView?.onCancelTaskSuccess()
                } else {
                    mRootView?.onCancelFailed(it.msg)
                }
            }, {
                mRootView?.onCancelFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

}
