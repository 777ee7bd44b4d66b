/*
 * Logs each reward-task callback from the ad SDK and posts it to the default EventBus as an
 * MdRewardEvent. The code is 0 for failure and 1 for success.
 */
package com.zenledor.android.mm.business.callbacks

import com.mdad.sdk.mduisdk.RewardListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.model.bean.event.MdRewardEvent
import org.greenrobot.eventbus.EventBus

class MDRewardListener : RewardListener {

    private val TAG = "MDRewardListener"

    override fun doTaskFail(errMsg: String?) {
        LogUtil.i(TAG, "doTaskFail: $errMsg")
        // A null error message is posted as an empty string, so subscribers never receive a null
        // text.
        EventBus.getDefault().post(MdRewardEvent(0, errMsg ?: ""))
    }

    override fun doTaskSuccess(packageName: String?) {
        LogUtil.i(TAG, "doTaskSuccess: $packageName")
        EventBus.getDefault().post(MdRewardEvent(1, packageName ?: ""))
    }

}
