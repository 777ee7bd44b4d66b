/*
 * Fetches the user's income detail on the IO scheduler and reports to the view on the main thread.
 * Data goes to getIncomeDetailSuccess on success, and a message goes to onFailed otherwise.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.IncomeContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IncomePresenter : BasePresenter<IncomeContract.View>(), IncomeContract.Presenter {

    override fun getIncomeDetail() {
        checkViewAttach()
        val dis = Api.apiService
            .getUserIncome()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.successWithData()) {
                        // data is passed on without a null check, and a null mRootView drops the
                        // result.
                        mRootView?.getIncomeDetailSuccess(response.data)
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                },
                { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        // The subscription is handed to the base presenter through addDisposable rather than left
        // unreferenced.
        addDisposable(dis)
    }
}
