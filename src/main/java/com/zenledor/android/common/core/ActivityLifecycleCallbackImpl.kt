/*
 * Writes one info line under the "Lifecycle" tag, made of the activity's simple class name and the
 * event, for each lifecycle callback once this is registered with an Application; saving instance
 * state is the one callback that logs nothing.
 */
package com.zenledor.android.common.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zenledor.android.common.util.LogUtil

/**
 * Logs each activity's lifecycle.
 */
class ActivityLifecycleCallbackImpl : Application.ActivityLifecycleCallbacks {

    /**
     * For example, an activity class named MainActivity being paused logs "MainActivity paused".
     */
    private fun log(activity: Activity, event: String) = LogUtil.i("Lifecycle", "${activity.javaClass.simpleName} $event")

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")

    override fun onActivityStarted(activity: Activity) = log(activity, "started")

    override fun onActivityResumed(activity: Activity) = log(activity, "resumed")

    override fun onActivityPaused(activity: Activity) = log(activity, "paused")

    override fun onActivityStopped(activity: Activity) = log(activity, "stopped")

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
}
