/*
 * Logs each app-download callback from the ad SDK and posts it to the default EventBus as an
 * MdDownloadEvent. The first argument codes the stage: 0 for start, 1 for success, 2 for progress
 * and 3 for failure. Subscribers tell the stages apart by that number.
 */
package com.zenledor.android.mm.business.callbacks

import com.mdad.sdk.mduisdk.AppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.model.bean.event.MdDownloadEvent
import org.greenrobot.eventbus.EventBus

class MdDownloadListener : AppDownloadListener {

    private val TAG = "MdDownloadListener"

    override fun onDownloadStart(adID: String?) {
        LogUtil.i(TAG, "onDownloadStart: $adID")
        // A null ad id is posted as an empty string. The same applies in every callback here.
        val event = MdDownloadEvent(0, adID ?: "")
        EventBus.getDefault().post(event)
    }

    override fun onDownloadSuccess(adID: String?) {
        LogUtil.i(TAG, "onDownloadSuccess: $adID")
        val event = MdDownloadEvent(1, adID ?: "")
        EventBus.getDefault().post(event)
    }

    override fun onProgressUpdate(adID: String?, progress: Int) {
        LogUtil.i(TAG, "onProgressUpdate: $adID, progress: $progress")
        // Only the progress stage passes the progress value; the other stages use the two-argument
        // form.
        EventBus.getDefault().post(MdDownloadEvent(2, adID ?: "", progress))
    }

    override fun onDownloadFail(adID: String?) {
        LogUtil.i(TAG, "onDownloadFail: $adID")
        val event = MdDownloadEvent(3, adID ?: "")
        EventBus.getDefault().post(event)
    }


}
