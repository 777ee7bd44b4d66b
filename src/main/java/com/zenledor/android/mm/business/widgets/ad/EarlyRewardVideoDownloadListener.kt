/*
 * Handles the ad SDK's app-download callbacks for reward video ads that promote an app install.
 * Each download state is logged under the RewardVideoAdManager tag with its byte counts, file name
 * and app name. Only pause and failure also show a toast to the user. The class holds no state.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil

/***
 *
 * 下载模型
 * */

internal class EarlyRewardVideoDownloadListener : TTAppDownloadListener {

    override fun onIdle() {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
    }

    /**
     * Byte counts are logged raw, with no percentage computed. A null fileName or appName shows up
     * as "null" in the log text through the string template.
     */
    override fun onDownloadActive(
            totalBytes: Long, currBytes: Long, fileName: String?, appName: String?
    ) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadActive:" +
                " { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadPaused(
            totalBytes: Long, currBytes: Long, fileName: String?, appName: String?
    ) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadPaused:" +
                " { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载暂停...")
    }

    override fun onDownloadFailed(
            totalBytes: Long, currBytes: Long, fileName: String?, appName: String?
    ) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFailed:" +
                " { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    /**
     * The SDK gives no current byte count at this stage, so only the total is logged.
     */
    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished:" +
                " { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled:" +
                " { fileName: $fileName }, { appName: $appName }")
    }
}
