/*
 * Listens to TTAppDownloadListener callbacks for an app-download reward video ad shown on the
 * withdraw path. Every state is logged under the tag RewardVideoAdManager, and only pause and
 * failure also show a toast. Because the class is stateless, each ad can get a new instance.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil

/**
 * 提现
 */
class WithdrawRewardVideoDownloadListener : TTAppDownloadListener {

    /**
     * The idle state is only logged.
     */
    override fun onIdle() {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
    }

    /**
     * The raw byte counts are logged, for example currBytes 4000 against totalBytes 8000 for a
     * pause at the halfway point. The user is also told through a toast that the download is
     * paused.
     */
    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载暂停...")
    }

    /**
     * A failed download shows a toast besides the log line. This listener performs no retry or
     * cleanup.
     */
    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载失败...")
    }

    /**
     * Progress is logged without any user-facing message.
     */
    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    /**
     * Finishing and installing produce log lines only; no user-facing message is shown.
     */
    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }
}
