/*
 * Handles download-state callbacks for an app advertised inside a reward video. Every state is
 * logged with its byte counts and names, and pause and failure also show a toast. Finishing and
 * installing are reported to the shared ad presenter against the id of the current upload result.
 * Those reports are silently dropped when either BusinessConstants.uploadResultBean or
 * mAdPresenter is null. H5DownloadListener behaves the same way.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * 广告下载监听
 */
class GglDownloadListener : TTAppDownloadListener {

    override fun onIdle() {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
    }

    /**
     * Progress is only logged, with no toast and no report.
     */
    override fun onDownloadActive(
        totalBytes: Long,
        currBytes: Long,
        fileName: String?,
        appName: String?
    ) {
        LogUtil.i(
            "RewardVideoAdManager", "csj reward video ad download type, "
                    + "onDownloadActive: " + "{ totalBytes: " + totalBytes + " }, "
                    + "{ currBytes: " + currBytes + " }, "
                    + "{ fileName: " + fileName + " }, "
                    + "{ appName: " + appName + " }"
        )
    }

    override fun onDownloadPaused(
        totalBytes: Long,
        currBytes: Long,
        fileName: String?,
        appName: String?
    ) {
        LogUtil.i(
            "RewardVideoAdManager", "csj reward video ad download type, "
                    + "onDownloadPaused: " + "{ totalBytes: " + totalBytes + " }, "
                    + "{ currBytes: " + currBytes + " }, "
                    + "{ fileName: " + fileName + " }, "
                    + "{ appName: " + appName + " }"
        )
        // A pause shows a toast as well as the log, and nothing is reported to the presenter.
        ToastUtil.showToast("下载暂停...")
    }

    override fun onDownloadFailed(
        totalBytes: Long,
        currBytes: Long,
        fileName: String?,
        appName: String?
    ) {
        LogUtil.i(
            "RewardVideoAdManager", "csj reward video ad download type, "
                    + "onDownloadFailed: " + "{ totalBytes: " + totalBytes + " }, "
                    + "{ currBytes: " + currBytes + " }, "
                    + "{ fileName: " + fileName + " }, "
                    + "{ appName: " + appName + " }"
        )
        // A failure is only logged and toasted; no result is sent, so the presenter hears only of
        // finished and installed downloads.
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        BusinessConstants.uploadResultBean?.let {
            // Sends the finished download with time 0 and arguments true, false, 0, whereas a
            // click report sends the current time in seconds with false, false, 0.
            BusinessConstants.mAdPresenter?.resultAdData(
                it.id, 0, true, false, 0
            )
        }
        LogUtil.i(
            "RewardVideoAdManager", "csj reward video ad download type, "
                    + "onDownloadFinished: " + "{ totalBytes: " + totalBytes + " }, "
                    + "{ fileName: " + fileName + " }, "
                    + "{ appName: " + appName + " }"
        )
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        BusinessConstants.uploadResultBean?.let {
            // The install report sets both flags true and passes BusinessConstants.useBetween as
            // read at the moment this callback fires.
            BusinessConstants.mAdPresenter?.resultAdData(
                it.id, 0, true, true, BusinessConstants.useBetween
            )
        }
        LogUtil.i(
            "RewardVideoAdManager", "csj reward video ad download type, "
                    + "onInstalled: " + "{ fileName: " + fileName + " }, "
                    + "{ appName: " + appName + " }"
        )
    }

}
