/*
 * Receives download callbacks for apps advertised in a reward video and only logs them, with byte
 * counts, file name and app name on each line. Failure and pause also show a short toast to the
 * user; progress, finish, idle and install stay silent. The tag matches the reward video
 * manager's, so all these lines filter together.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil

class PhonePacketDownloadListener : TTAppDownloadListener {

    private val tag = "RewardVideoAdManager"

    /**
     * currBytes against totalBytes gives progress, for example 300 of 1200 is a quarter, but here
     * it is only logged.
     */
    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(tag, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(tag, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(tag, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(tag, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载暂停...")
    }

    override fun onIdle() {
        LogUtil.i(tag, "csj reward video ad download type, onIdle")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        LogUtil.i(tag, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }
}
