/*
 * Handles the splash screen's startup network work: reporting device status, registering the
 * device to obtain a login token, and pulling the global configuration. The first two build a
 * signed JSON body on the IO thread and flatMap it into the service call. The config pull instead
 * sends a string map built on the calling thread. Successful responses write their results into
 * SharedPreUtil, BusinessConstants and AdManager before the view is notified, so whatever the view
 * does next can read them. Failures from register and pullGlobalConfig both reach the same
 * onFailed callback.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.annotation.SuppressLint
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.JsonObject
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.SplashContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.ad.manager.AdManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

@SuppressLint("MissingPermission")
class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {

    /**
     * Sends the three integers under the keys e, s and v exactly as given, with no range check.
     */
    override fun sendDeviceStatus(e: Int, s: Int, v: Int) {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            jsonObject.addProperty("e", e)
            jsonObject.addProperty("s", s)
            jsonObject.addProperty("v", v)
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        })
                .flatMap {
                    Api.getApiService().sendDeviceStatus(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.sendDeviceSuccess()
                    } else {
                        mRootView?.sendDeviceFailed(it.msg)
                    }
                }, {
                    mRootView?.sendDeviceFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    override fun register() {
        checkViewAttach()
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> {
            val jsonObject = JsonObject()
            jsonObject.addProperty("vc", CommonApp.VERSION_CODE)
            jsonObject.addProperty("d", DeviceUtil.getDevice())
            // i2 is added with add rather than addProperty, so DeviceUtil.imei2andMeid is a
            // ready-made JsonElement.
            jsonObject.add("i2", DeviceUtil.imei2andMeid)
            jsonObject.addProperty("m", DeviceUtil.getMacAddress())
            jsonObject.addProperty("n", DeviceUtil.getPhoneBrand())
            jsonObject.addProperty("e", DeviceUtil.getSystemEmulator())
            NetworkUtil.addSignParameter(jsonObject)
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        })
                .flatMap {
                    Api.getApiService().register(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The stores happen on the main thread before onRegisterSuccess, so the view
                    // can rely on them. These are the token, new_installer=false and the newer
                    // flag. new_packet is written only when packet is non-null, which leaves any
                    // earlier stored value otherwise, and user info is saved only when a user
                    // object came back.
                    if (it.successWithData()) {
                        it.data?.let { loginModel ->
                            SharedPreUtil.putString("key_token", loginModel.token)
                            SharedPreUtil.putBoolean("new_installer", false)
                            SharedPreUtil.putBoolean("newer", it.data!!.fresh)
                            it.data!!.packet?.let { packet ->
                                SharedPreUtil.putFloat("new_packet", packet)
                            }
                            // 更新用户信息
                            loginModel.user?.apply {
                                saveUserInfo()
                            }
                        }
                        mRootView?.onRegisterSuccess()
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

    /**
     * This method does not call checkViewAttach(), and its query map is assembled on the caller's
     * thread. registrationId is included only when a non-empty value is stored under
     * key_jp_registrationId; otherwise the key is absent rather than blank.
     */
    override fun pullGlobalConfig() {
        val infoMap = hashMapOf<String, String>()
        infoMap["store"] = CommonApp.channel
        infoMap["version"] = AppUtils.getAppVersionName()
        if (!TextUtils.isEmpty(SharedPreUtil.getString("key_jp_registrationId"))) {
            infoMap["registrationId"] = SharedPreUtil.getString("key_jp_registrationId")!!
        }
        infoMap["net"] = NetworkUtil.getNetworkType()
        infoMap["model"] = DeviceUtils.getModel()
        infoMap["os"] = DeviceUtils.getSDKVersionName()
        infoMap["imei2"] = DeviceUtil.imei2
        infoMap["meid"] = DeviceUtil.getMEID()
        val disposable = Api.getApiService().pullGlobalConfig(infoMap)
                .map {
                    // This map sits before observeOn. As a result, adsense is stored and AdManager
                    // is configured on the IO thread before the main-thread subscriber runs, and
                    // the response passes through unchanged.
                    if (it.successWithData()) {
                        it.data?.let { config ->
                            BusinessConstants.adsense = config.adsense
                            // 更新AdSense的配置信息
                            AdManager.setupAdConfigs(config.adsense)
                        }
                    }
                    it
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.successWithData()) {
                        // 更新汇率信息
                        it.data?.exchange?.save()
                        // Exchange data is saved before the view is told. If data is null despite
                        // the check, the view receives a CommonConfig with null fields, an empty
                        // list and the last two arguments false.
                        mRootView?.pullGlobalConfigSuccess(it.data
                                ?: CommonConfig(null, null, emptyList(), null, null, null, null, null, false, false))
                    } else {
                        mRootView?.onFailed(it.msg)
                    }
                }, {
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

}
