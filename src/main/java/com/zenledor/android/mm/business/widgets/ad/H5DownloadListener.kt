/*
 * Handles download-state callbacks for an app advertised in an H5 reward video, with the same
 * behaviour as GglDownloadListener. Each state is logged with its sizes and names, and pause and
 * failure also show a toast. A finished download and an install are reported to
 * BusinessConstants.mAdPresenter under the id of BusinessConstants.uploadResultBean. Either value
 * being null drops that report without notice, while the log line is still written.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * H5激励视频广告下载监听
 */
class H5DownloadListener : TTAppDownloadListener {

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
        // A pause shows a toast as well as the log, and nothing is reported.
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
        // A failure is only logged and toasted; no result goes to the presenter.
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        BusinessConstants.uploadResultBean?.let {
            // Reports the finish with time 0 and arguments true, false, 0; the install report
            // below differs only in the second flag and the last argument.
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
            // read when the install callback fires.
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
