/*
 * Gathers navigation and launch helpers that all run off the shared CommonApp.context. They open
 * the in-app web page through an ARouter route, check usage-stats access, fire a deep link only
 * when some activity can handle it, and relaunch the app when storage or phone-state permissions
 * are missing. The helpers share no state and need no call order.
 */
package com.zenledor.android.mm.business.utils

import android.Manifest
import android.app.Activity
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.zenledor.android.common.core.CommonApp
import pub.devrel.easypermissions.EasyPermissions

/**
 *  所有跳转相关工具类
 */
object IntentUtil {

    fun openWebPageSimple(context: Context = CommonApp.context, url: String) {
        // Routes to the "/business/WebActivity" path and passes the URL under the
        // "web_fragment_url_key" extra.
        ARouter.getInstance()
                .build("/business/WebActivity")
                .withString("web_fragment_url_key", url)
                .navigation(context)
    }

    fun hasUsageAccessPermission(): Boolean {
        val endTime = System.currentTimeMillis()
        var usageStatsManager: UsageStatsManager? = null
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            usageStatsManager = CommonApp.context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        }
        var isGranted = false
        if (usageStatsManager != null) {
            var stats: List<UsageStats>? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The query window runs from epoch 0 to now; a non-empty list is read as granted
                // access and an empty one as not. The manager is only fetched above Lollipop, so
                // on API 21 the result is always false.
                stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime)
            }
            if (stats != null) {
                isGranted = stats.isNotEmpty()
            }
        }
        return isGranted
    }

    fun launchAppWithDeepLink(uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        // NEW_TASK lets startActivity run from CommonApp.context, which need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // MATCH_DEFAULT_ONLY limits matches to activities that accept the DEFAULT category, the
        // same set startActivity resolves, so a true return means the launch had a target.
        val matches = CommonApp.context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (matches.size > 0) {
            // 存在可以打开此 URL 的 APP
            CommonApp.context.startActivity(intent)
            return true
        }
        return false
    }

    fun Activity.checkPermissionChanged() {
        if (!EasyPermissions.hasPermissions(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)) {
            // Relaunches the app, with true asking for the process to be killed, when any of the
            // three permissions is missing.
            AppUtils.relaunchApp(true)
        }
    }

}
