/*
 * Turns push-service events into app actions. The registration id is saved to shared preferences.
 * A notification payload is parsed in two steps: Gson reads extra_params into a TaskMessage, then
 * reads that message's data string into a TaskReward. Both arrived and opened notifications post
 * the reward on the default EventBus for types "1" and "4". The one difference is that opening a
 * type "1" notification while the app is in the background opens "/business/MainActivity" through
 * ARouter instead. Connection, dismissal and plain message events do nothing.
 */
package com.zenledor.android.mm.business.core

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.mvp.model.bean.TaskMessage
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.thirdparties.push.PushMessage
import com.zenledor.android.thirdparties.push.PushReceiverCallBack
import org.greenrobot.eventbus.EventBus

/**
 * 消息推送处理
 */
class BusinessPushReceiverCallBack : PushReceiverCallBack {

    override fun onConnected(isConnected: Boolean) {
    }

    override fun onRegister(registrationId: String) {
        SharedPreUtil.putString("key_jp_registrationId", registrationId)
    }

    override fun onNotifyMessageArrived(message: PushMessage) {
        // An arrived notification with empty extra_params is never parsed, so nothing is posted
        // for it.
        if (message.extra_params.isNotEmpty()) {
            parseMessageParams(message)
        }
    }

    override fun onNotifyMessageOpened(message: PushMessage) {
        openNotification(message)
    }

    override fun onNotifyMessageDismiss(message: PushMessage) {
    }

    override fun onMessage(message: PushMessage) {
    }

    private fun openNotification(message: PushMessage) {
        // Gson returns null for empty input, and this return turns that case into a no-op;
        // malformed JSON still throws from fromJson.
        val taskMessage = Gson().fromJson(message.extra_params, TaskMessage::class.java) ?: return
        // Only types "1" and "4" are handled; any other type value matches no branch and does
        // nothing.
        when (taskMessage.type) {
            "1" -> {
                val reward = Gson().fromJson(taskMessage.data, TaskReward::class.java)
                // In the foreground a type "1" reward goes to EventBus subscribers. In the
                // background only the navigation happens and the reward is not posted.
                if (AppUtils.isAppForeground()) {
                    // A type "1" reward whose subtype is "SUB_TYPE_CPA" is never posted, both here
                    // and in parseMessageParams.
                    if (reward.subtype != "SUB_TYPE_CPA") {
                        EventBus.getDefault().post(reward)
                    }
                } else {
                    ARouter.getInstance().build("/business/MainActivity").navigation()
                }
            }
            "4" -> {
                // A type "4" reward is posted whatever the foreground state or subtype.
                val reward = Gson().fromJson(taskMessage.data, TaskReward::class.java)
                EventBus.getDefault().post(reward)
            }
        }
    }

    /**
     * Runs only after onNotifyMessageArrived finds extra_params non-empty. It handles types the
     * same way as openNotification but never navigates.
     */
    private fun parseMessageParams(message: PushMessage) {
        val taskMessage = Gson().fromJson(message.extra_params, TaskMessage::class.java)
        when (taskMessage.type) {
            "1" -> {
                val reward = Gson().fromJson(taskMessage.data, TaskReward::class.java)
                if (reward.subtype != "SUB_TYPE_CPA") {
                    EventBus.getDefault().post(reward)
                }
            }
            "4" -> {
                val reward = Gson().fromJson(taskMessage.data, TaskReward::class.java)
                EventBus.getDefault().post(reward)
            }
        }
    }
}
