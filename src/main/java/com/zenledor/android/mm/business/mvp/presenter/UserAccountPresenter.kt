/*
 * Fetches the current user's profile from the API service and passes it to the attached view. The
 * request runs on the io scheduler, delivers its result on the main thread, and its Disposable is
 * registered through addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserAccountPresenter : BasePresenter<UserAccountContract.View>(), UserAccountContract.Presenter {

    /**
     * 获取用户信息
     */
    override fun getUserInfo() {
        checkViewAttach()

        val disposable = Api.getApiService().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        // A successful reply with null data still reaches getUserInfoSuccess,
                        // carrying a default-constructed UserInfo. Failures reported by the server
                        // and network errors both go to onFailed.
                        mRootView?.getUserInfoSuccess(response.data ?: UserInfo())
                    } else {
                        mRootView?.onFailed(response.msg)
                    }
                }, { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }
}
