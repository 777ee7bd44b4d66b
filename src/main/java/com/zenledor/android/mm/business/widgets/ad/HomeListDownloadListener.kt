/*
 * Logs every download-state callback from a csj reward-video ad under the RewardVideoAdManager
 * tag, with byte counts, file name and app name where given. Failed and paused downloads also show
 * a toast, while idle, active, finished and installed only log. HomeListRewardVideoLoadListener
 * attaches a new instance to each tt ad it shows.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil

class HomeListDownloadListener : TTAppDownloadListener {
    override fun onIdle() {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
    }

    /**
     * currBytes over totalBytes gives the progress, for example 512 of 2048 is a quarter; here it
     * is only logged.
     */
    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        // The toast text means Download failed.
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        // The toast text means Download paused.
        ToastUtil.showToast("下载暂停...")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }

}
