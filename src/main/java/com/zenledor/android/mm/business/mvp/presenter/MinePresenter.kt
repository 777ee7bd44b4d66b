/*
 * Runs three independent requests and sends each result or error message to the attached view on
 * the main thread. Binding a master ID posts a signed JSON body that is built off the main thread.
 * The upgrade check is queried by channel and installed version name, and the third request
 * fetches user info. Each subscription is passed to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.MineContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {

    override fun bindMasterID(masterID: String) {
        // Here the outcome and the message go to one callback together with the ID that was tried,
        // so the view gets the same call for a server refusal and for a network error.
        val disposable = Observable
            .create<RequestBody> { emitter ->
                val param = JsonObject()
                param.addProperty("masterID", masterID)
                NetworkUtil.addSignParameter(param)
                emitter.onNext(NetworkUtil.generateRequestBodyByJson(param.toString()))
            }
            .flatMap { requestBody ->
                Api.apiService.bindMasterID(requestBody)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseResponse<Any> ->
                mRootView?.bindMasterIDResult(masterID, result.success(), result.msg)
            }, { e ->
                mRootView?.bindMasterIDResult(masterID, false, NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }

    override fun checkUpgrade() {
        checkViewAttach()
        // The upgrade query is keyed by the channel from CommonApp and by the installed version
        // name that AppUtils reads.
        val disposable = Api.apiService.checkUpgrade(CommonApp.channel, AppUtils.getAppVersionName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseResponse<VersionConfig> ->
                if (result.success()) {
                    // This branch is tested with success() rather than successWithData(), so
                    // checkUpgradeResult receives whatever data the response carries.
                    mRootView?.checkUpgradeResult(result.data)
                } else {
                    mRootView?.onFailed(result.msg)
                }
            }, { e ->
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }

    override fun getUserInfo() {
        checkViewAttach()
        val disposable = Api.apiService.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseResponse<UserInfo> ->
                if (result.successWithData()) {
                    // successWithData() has passed, yet the fallback still hands the view a
                    // non-null UserInfo, a default-constructed one if data reads as null.
                    mRootView?.getUserInfoSuccess(result.data ?: UserInfo())
                } else {
                    mRootView?.onFailed(result.msg)
                }
            }, { e ->
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }
}
