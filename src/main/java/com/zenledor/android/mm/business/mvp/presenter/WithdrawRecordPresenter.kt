/*
 * Loads one page of withdraw records from ApiService on the io thread and reports to the attached
 * view on the main thread. The loadMore flag goes back unchanged with every success and failure,
 * so the view can tell a first load from an appended page.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.WithdrawRecordContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WithdrawRecordPresenter : BasePresenter<WithdrawRecordContract.View>(), WithdrawRecordContract.Presenter {

    /**
     * 提现记录, one page at a time
     */
    override fun loadWithdrawRecord(page: Int, loadMore: Boolean) {
        checkViewAttach()
        val disposable = Api.getApiService().getWithdrawRecord(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // A successful response with no data list is reported as an empty list, so
                        // the view never gets null here.
                        mRootView?.loadWithdrawRecordSuccess(loadMore, it.data ?: emptyList())
                    } else {
                        mRootView?.onFailed(loadMore, it.msg)
                    }
                }, {
                    mRootView?.onFailed(loadMore, NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
