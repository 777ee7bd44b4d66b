/*
 * Responds to download events for an app promoted in a snatch-flow reward video ad. A pause or a
 * failure shows a toast, and every callback writes a log line under the shared tag. Unlike the
 * sign-flow download listener, it reports nothing to the presenter when a download finishes or an
 * app is installed. It keeps no state, so one instance can be attached and dropped freely.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil

private const val TAG = "RewardVideoAdManager"

/**
 * 激励视频 应用下载监听器
 */
class RewardVideoSnatchDownloadListener : TTAppDownloadListener {

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        // The user sees the pause. The log line records the byte counts at that moment.
        ToastUtil.showToast("下载暂停...")
    }

    override fun onIdle() {
        LogUtil.i(TAG, "csj reward video ad download type, onIdle")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    /**
     * A finished download is only logged. No result is uploaded.
     */
    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    /**
     * An install is only logged, with the file and app names.
     */
    override fun onInstalled(fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

}
