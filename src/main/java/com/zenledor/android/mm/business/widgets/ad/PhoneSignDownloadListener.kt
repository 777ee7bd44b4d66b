/*
 * Tracks downloads of apps advertised in a reward video. Every state is logged, and failure and
 * pause also show a toast. Finish and install are also reported through the shared presenter
 * against the current upload result. Both reports are skipped when either uploadResultBean or
 * mAdPresenter is null.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants

class PhoneSignDownloadListener : TTAppDownloadListener {

    private val tag = "RewardVideoAdManager"

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i(tag, "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        // A failure is logged and shown as a toast only; no presenter report is made.
        LogUtil.i(tag, "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        BusinessConstants.uploadResultBean?.let {
            // The time argument is 0 here rather than seconds as in click reporting, with the
            // first flag set and the second clear.
            BusinessConstants.mAdPresenter?.resultAdData(it.id, 0L, true, false, 0L)
        }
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
        BusinessConstants.uploadResultBean?.let {
            // Differs from the finish report only in setting the second flag and passing
            // useBetween as the last value.
            BusinessConstants.mAdPresenter?.resultAdData(it.id, 0L, true, true, BusinessConstants.useBetween)
        }
        LogUtil.i(tag, "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }
}
