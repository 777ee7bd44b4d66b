/*
 * Loads the scratch-card list for the attached view on an IO thread and delivers the result on the
 * main thread.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.GglContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GglPresenter : BasePresenter<GglContract.View>(), GglContract.Presenter {

    /**
     * 刮刮卡列表
     */
    override fun getGglList() {
        checkViewAttach()
        // The same constant argument is sent on every call; getGglList takes no parameter that
        // could change it.
        val disposable = Api.getApiService().getScratchList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    // Null data counts as a failure here, so getGglListSuccess always receives a
                    // non-null ScartchBean, though its scratch list can still be null.
                    if (it.success() && data != null) {
                        mRootView?.getGglListSuccess(data)
                    } else {
                        mRootView?.getGglListFailed(it.msg)
                    }
                }, {
                    mRootView?.getGglListFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }
}
