/*
 * Loads a paged record list and a separate count for a type, and hands results or error messages
 * to the attached view on the main thread. List calls share page: a refresh resets it to 1, a
 * load-more advances it, and a failed load-more rolls it back.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.MilitaryContract
import com.zenledor.android.mm.business.mvp.model.bean.EarlyNumberBean
import com.zenledor.android.mm.business.mvp.model.bean.MilitaryBean
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MilitaryPresenter : BasePresenter<MilitaryContract.View>(), MilitaryContract.Presenter {
    /**
     * Next page to request, kept between calls.
     */
    private var page = 1

    override fun getMilitaryList(type: Int, isLoadMore: Boolean) {
        if (isLoadMore) {
            page ++
        } else {
            page = 1
        }
        // Remembers which page this call asked for, so the rollback only happens if no later call
        // has moved page.
        val requestedPage = page
        checkViewAttach()
        val disposable = Api.apiService.getEarlyRecord(type, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseResponse<List<MilitaryBean>> ->
                if (result.successWithData()) {
                    mRootView?.getMilitaryListSuccess(result.data)
                } else {
                    // Example: with page at 2, a load-more sets it to 3; if that fails it goes
                    // back to 2 so the next attempt asks for page 3 again, but if a refresh has
                    // already reset it to 1 it is left alone.
                    if (isLoadMore && page == requestedPage) page--
                    mRootView?.onFailed(result.msg)
                }
            }, { e ->
                if (isLoadMore && page == requestedPage) page--
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }

    override fun getEarlyNumber(type: Int) {
        checkViewAttach()
        val disposable = Api.apiService.getEarlyNumber(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseResponse<EarlyNumberBean> ->
                if (result.successWithData()) {
                    mRootView?.getEarlyNumberSuccess(result.data)
                } else {
                    mRootView?.onFailed(result.msg)
                }
            }, { e ->
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }
}
