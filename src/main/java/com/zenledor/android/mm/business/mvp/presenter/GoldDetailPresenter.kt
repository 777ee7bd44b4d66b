/*
 * Loads one page of the gold detail list for its view, fetching pageIndex on the IO scheduler and
 * reporting on the main thread through onSuccess or onFailed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.GoldDetailContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GoldDetailPresenter : BasePresenter<GoldDetailContract.View>(), GoldDetailContract.Presenter {

    /**
     * loadMore is never sent to the server. It is only echoed back in both callbacks so the view
     * can tell a first load from a further page.
     */
    override fun loadGoldDetailList(loadMore: Boolean, pageIndex: Int) {
        checkViewAttach()
        val dis = Api.apiService
            .getGoldDetailList(pageIndex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.successWithData()) {
                        // Null data on a successful reply becomes an empty list, so onSuccess
                        // always receives a list.
                        mRootView?.onSuccess(loadMore, response.data?: emptyList())
                    } else {
                        mRootView?.onFailed(loadMore, response.msg)
                    }
                },
                { throwable ->
                    mRootView?.onFailed(loadMore, NetworkUtil.extractNetworkErrorMsg(throwable))
                })

        addDisposable(dis)
    }
}
