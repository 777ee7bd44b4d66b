/*
 * Handles download events from a csj reward-video ad. Every callback logs its arguments, failed
 * and paused downloads also show a toast, and finished and installed downloads also report to
 * mAdPresenter. Both reports use the id of BusinessConstants.uploadResultBean and are skipped when
 * the bean or the presenter is null. The finish report passes true and false, while the install
 * report passes true, true and BusinessConstants.useBetween, all read when the callback runs.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants

class IdiomDownloadListener : TTAppDownloadListener {
    override fun onIdle() {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onIdle")
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadActive: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFailed: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        // The toast text means Download failed.
        ToastUtil.showToast("下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        // Report the finished download for the current upload result
        BusinessConstants.uploadResultBean?.let {
            BusinessConstants.mAdPresenter?.let {
                // The time argument is 0L here, unlike the click action, which sends the current
                // seconds.
                it.resultAdData(BusinessConstants.uploadResultBean!!.id, 0L, true, false, 0L)
            }
        }

        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadFinished: { totalBytes: $totalBytes }, { fileName: $fileName }, { appName: $appName }")
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onDownloadPaused: { totalBytes: $totalBytes }, { currBytes: $currBytes }, { fileName: $fileName }, { appName: $appName }")
        ToastUtil.showToast("下载暂停...")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        // Report the install together with the recorded use time
        BusinessConstants.uploadResultBean?.let {
            BusinessConstants.mAdPresenter?.let {
                // useBetween is read at install time, so it carries whatever value was last stored
                // in that shared field.
                it.resultAdData(BusinessConstants.uploadResultBean!!.id, 0L, true, true, BusinessConstants.useBetween)
            }
        }

        LogUtil.i("RewardVideoAdManager", "csj reward video ad download type, onInstalled: { fileName: $fileName }, { appName: $appName }")
    }
}
