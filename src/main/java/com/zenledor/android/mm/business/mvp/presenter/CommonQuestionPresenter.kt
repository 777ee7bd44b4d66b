/*
 * Loads the common-question list on an IO thread and delivers it to the attached view on the main
 * thread, calling one of two callbacks.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.CommonQuestionContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommonQuestionPresenter : BasePresenter<CommonQuestionContract.View>(), CommonQuestionContract.Presenter {

    /**
     * 常见问题列表
     */
    override fun getCommonQuestionList() {
        checkViewAttach()
        val disposable = Api.getApiService().getCommonQuestionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // A success reply with null data becomes an empty list, so the view gets a
                        // success and not a failure; some other presenters here treat null data as
                        // a failure.
                        mRootView?.getCommonQuestionListSuccess(it.data ?: emptyList())
                    } else {
                        mRootView?.getCommonQuestionListFailed(it.msg)
                    }
                }, {
                    mRootView?.getCommonQuestionListFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
