/*
 * Sets up app-wide libraries once, using CommonApp.app for ARouter and the activity lifecycle
 * callbacks. initLibraries runs its steps in order on the calling thread: it plants the logging
 * tree, refreshes the outward IP, initializes the router and registers the lifecycle callback.
 * Only the refresh-layout defaults are pushed onto RxJava's single scheduler.
 * setupDefaultRefreshLayout installs global SmartRefreshLayout header and footer creators and
 * replaces the static ClassicsHeader and ClassicsFooter label strings with Chinese text. It
 * catches and logs any exception, so a failure stops the remaining settings but does not break
 * startup.
 */
package com.zenledor.android.common.core

import android.annotation.SuppressLint
import android.graphics.Color

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.LogUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

internal class CommonInternal {

    /** 初始化第三方库 */
    @SuppressLint("CheckResult")
    fun initLibraries() {
        Timber.plant(Timber.DebugTree())  // Timber 日志框架
        NetworkUtil.refreshOutNetIP()  // 刷新外网 IP
        ARouter.init(CommonApp.app)  // ARouter 框架
        CommonApp.app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl())  // Activity 生命周期回调
        // The source never calls its emitter, so only the setup side effect matters; any error
        // that escapes the setup reaches LogUtil.e through the second subscribe lambda.
        Observable.create(ObservableOnSubscribe<Void> { setupDefaultRefreshLayout() })  // 配置下拉刷新默认样式
            .subscribeOn(Schedulers.single()).observeOn(Schedulers.single())
            .subscribe({ }, { LogUtil.e(it) })
    }

    /** 配置下拉刷新默认样式 */
    private fun setupDefaultRefreshLayout() {
        try {
            // The creators are registered globally and apply to SmartRefreshLayout instances built
            // after this background call has run.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator { context, _ ->
                val header = ClassicsHeader(context)
                header.setEnableLastTime(false)
                header.setTextSizeTitle(18f)
                header.setTextSizeTime(11f)
                header.setAccentColor(Color.parseColor("#5282B7"))
                header
            })
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                val footer = ClassicsFooter(context)
                footer.setSpinnerStyle(SpinnerStyle.Translate)
                footer
            }
            // These are static fields shared by every ClassicsFooter and ClassicsHeader, so the
            // text applies across the whole app.
            ClassicsFooter.REFRESH_FOOTER_PULLING = "上拉加载更多"
            ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放立即加载"
            ClassicsFooter.REFRESH_FOOTER_REFRESHING = "正在刷新..."
            ClassicsFooter.REFRESH_FOOTER_LOADING = "正在加载..."
            ClassicsFooter.REFRESH_FOOTER_FINISH = "加载完成"
            ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败"
            ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了"
            ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新"
            ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新..."
            ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载..."
            ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新"
            ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成"
            ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败"
            ClassicsHeader.REFRESH_HEADER_SECONDARY = "释放进入二楼"
            // The M-d HH:mm pattern formats the last-update time, which the header creator above
            // turns off with setEnableLastTime(false).
            ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm"
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

}
