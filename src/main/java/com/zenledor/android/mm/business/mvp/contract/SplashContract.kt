/*
 * Launch-screen contract: the presenter registers the user, pulls the global config and sends a
 * device status made of three integers e, s and v. onFailed is a general error callback, while the
 * device status report has its own sendDeviceFailed. The config success receives a non-null
 * CommonConfig.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig

/**
 * 引导页接口
 */
interface SplashContract {
    interface View : IBaseView {
        fun onFailed(msg: String)

        /**
         * 注册成功回调
         */
        fun onRegisterSuccess()

        /**
         * 拉取全局配置成功回调
         */
        fun pullGlobalConfigSuccess(config: CommonConfig)

        fun sendDeviceSuccess()
        fun sendDeviceFailed(msg: String)

    }

    interface Presenter : IPresenter<View> {

        /**
         * 用户注册
         */
        fun register()

        /**
         * 拉取全局配置
         */
        fun pullGlobalConfig()

        fun sendDeviceStatus(e: Int, s: Int, v: Int)
    }
}
