/*
 * Tracks how many activities are visible to tell when the app leaves and comes back to the
 * foreground, and reacts to those moves. onActivityStarted and onActivityStopped share
 * activityNumber and pauseTime. A stop that brings the count to zero posts PlayerEvent(false) and
 * records the time in seconds. The next start from zero posts PlayerEvent(true) for a
 * MainActivity. If the app was away for at least the configured splash interval, that start also
 * lays a full-screen splash ad over the top activity. Every start checks permission changes except
 * on a SplashActivity, and creating one specific third-party WebView activity recolors its status
 * bar.
 */
package com.zenledor.android.mm.business.core

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.model.bean.event.PlayerEvent
import com.zenledor.android.mm.business.utils.IntentUtil
import com.zenledor.android.mm.business.widgets.ad.BgAdLayout
import com.zenledor.android.mm.business.widgets.ad.OnSplashActionListener
import org.greenrobot.eventbus.EventBus

/**
 * describe activity 回调
 */
class BusinessActivityLifecycleCallBacks : Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started but not yet stopped; zero means nothing is visible, so the app
     * counts as in the background.
     */
    private var activityNumber = 0
    /**
     * Seconds since the epoch when the app last came back from the background; used only to work
     * out how long it was away.
     */
    private var resumeTime: Long = 0
    /**
     * Stays 0 until the app first goes to the background, which keeps a cold launch from ever
     * showing the splash ad.
     */
    private var pauseTime: Long = 0

    // 创建
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (activity != null) {
            if (activity.javaClass.name == "com.mdad.sdk.mdsdk.CplWebViewActivity"
            ) {
                // 更改状态栏颜色
                val window = activity.window
                // The status bar color below only takes effect while the window draws system bar
                // backgrounds.
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = Color.parseColor("#E43C3D")
            }
        }
    }

    // 暂停
    override fun onActivityPaused(activity: Activity?) {

    }

    // 恢复
    override fun onActivityResumed(activity: Activity?) {
    }

    // 可见
    override fun onActivityStarted(activity: Activity?) {
        if (activity != null) {
            LogUtil.i("onActivityStarted..." + activity.javaClass.name)
            val name = activity.javaClass.name;
            if (!name.contains("SplashActivity")) {
                // 检查权限状态
                with(IntentUtil) { activity.checkPermissionChanged() }

            }

        }
        // Checked before the increment at the end of the method, so only the first activity to
        // become visible after a background period enters here.
        if (activityNumber == 0) {
            // Matches on the instance's toString, not on the class name used above.
            if (activity.toString().contains("MainActivity")) {
                // 进入前台
                EventBus.getDefault().post(PlayerEvent(true))
            }
            if (pauseTime > 0) {
                resumeTime = System.currentTimeMillis() / 1000
                try {
                    val i = resumeTime - pauseTime
                    // Example: paused at 1000 s and started at 1030 s with an interval of 30 gives
                    // 30 >= 30, so the ad shows; 1029 s would not. If config or common is null,
                    // the call throws, the catch below swallows it, and no ad is shown.
                    if (i.toInt() >= BusinessConstants.config?.common!!.splashInterval.toInt()
                    ) {
                        // Both callbacks only hide the layout; it stays attached to the activity
                        // as a GONE view.
                        val bgLayout = BgAdLayout(ActivityUtils.getTopActivity())
                        bgLayout.loadSplashAd(object : OnSplashActionListener {
                            override fun click() {
                                bgLayout.visibility = View.GONE
                            }

                            override fun next() {
                                bgLayout.visibility = View.GONE
                            }
                        })

                        ActivityUtils.getTopActivity().addContentView(
                            bgLayout,
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                } catch (e: Exception) {

                }

            }
        }

        // Incremented after the zero check so the foreground branch sees the count from before
        // this start.
        activityNumber++
    }

    // 不可见
    override fun onActivityStopped(activity: Activity?) {
        // Decrementing first means zero here marks the last visible activity stopping, the point
        // where the app goes to the background.
        activityNumber--
        if (activityNumber == 0) {
            EventBus.getDefault().post(PlayerEvent(false))
            pauseTime = System.currentTimeMillis() / 1000
        }
    }

    // 保存实例状态
    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

    }

    // 销毁
    override fun onActivityDestroyed(activity: Activity?) {

    }
}
