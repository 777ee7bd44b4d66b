/*
 * Responds to download events for an app promoted in a sign-flow reward video ad. Every callback
 * logs its arguments. A pause or a failure also shows a toast. A finished download or an install
 * also reports a result through the shared presenter, but only when BusinessConstants holds an
 * upload result. The class keeps no state of its own.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants

private const val TAG = "RewardVideoAdManager"

/**
 * 激励视频 应用下载监听器
 */
class RewardVideoSignDownloadListener : TTAppDownloadListener {

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        // The toast appears on each pause event, in addition to the log line.
        ToastUtil.showToast("下载暂停...")
    }

    override fun onIdle() {
        LogUtil.i(TAG, "csj reward video ad download type, onIdle")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        // A finished download is reported with time 0L, first flag true, second flag false and
        // last value 0.
        if (BusinessConstants.uploadResultBean != null) {
            BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, 0L, true, false, 0)
        }
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        if (BusinessConstants.uploadResultBean != null) {
            // An install sets both flags true and passes BusinessConstants.useBetween as the last
            // value, unlike the finished-download report.
            BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, 0L, true, true, BusinessConstants.useBetween)
        }
        LogUtil.i(TAG, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }

    /**
     * Can be called many times while the download runs. It only logs and reports nothing.
     */
    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(TAG, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

}
