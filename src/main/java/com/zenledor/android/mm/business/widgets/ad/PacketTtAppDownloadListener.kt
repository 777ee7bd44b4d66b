/*
 * Tracks a tt SDK app download for the packet reward flow. Each stage is logged, paused and failed
 * stages also show a toast, and finish and install are reported to the presenter under
 * uploadResultBean's id. Both reports are skipped when no upload result exists or mAdPresenter is
 * null. Progress is logged without any toast.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants

internal class PacketTtAppDownloadListener: TTAppDownloadListener {

    /**
     * Logged only.
     */
    override fun onIdle() {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
    }

    override fun onDownloadActive(
            totalBytes: Long,
            currBytes: Long,
            fileName: String?,
            appName: String?
    ) {
        // Progress is logged only, with no toast per update.
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadActive: " + "{ totalBytes: $totalBytes }, " + "{ currBytes: $currBytes }, " + "{ fileName: $fileName }, " + "{ appName: $appName }")
    }

    override fun onDownloadPaused(
            totalBytes: Long,
            currBytes: Long,
            fileName: String?,
            appName: String?
    ) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadPaused: " + "{ totalBytes: $totalBytes }, " + "{ currBytes: $currBytes }, " + "{ fileName: $fileName }, " + "{ appName: $appName }")
        // The toast comes after the log line.
        ToastUtil.showToast("下载暂停...")
    }

    override fun onDownloadFailed(
            totalBytes: Long,
            currBytes: Long,
            fileName: String?,
            appName: String?
    ) {

        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFailed: " + "{ totalBytes: $totalBytes }, " + "{ currBytes: $currBytes }, " + "{ fileName: $fileName }, " + "{ appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        // Finish is reported with a timestamp of 0 and only the first flag set, under the same
        // shared id that click reports use.
        if (BusinessConstants.uploadResultBean != null) {
            BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, 0, true, false, 0)
        }

        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished: " + "{ totalBytes: $totalBytes }, " + "{ fileName: $fileName }, " + "{ appName: $appName }")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        if (BusinessConstants.uploadResultBean != null) {
            // Install sets both flags and passes BusinessConstants.useBetween as the last
            // argument, where the click and finish reports pass 0.
            BusinessConstants.mAdPresenter?.resultAdData(BusinessConstants.uploadResultBean!!.id, 0, true, true, BusinessConstants.useBetween)
        }

        // Logged after the report, whether or not a report was sent.
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled: " + "{ fileName: $fileName }, " + "{ appName: $appName }")
    }

}
