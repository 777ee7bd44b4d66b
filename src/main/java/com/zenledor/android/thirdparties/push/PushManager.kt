package com.zenledor.android.thirdparties.push

import android.app.Application
import standin.push.PushClient

/**
 * 消息推送: init() starts the push SDK (ThirdPartiesApp); the app hands in its callback with
 * setReceiverCallBack(). A callback set after registration still hears onConnected and onRegister;
 * a message's arrival and the tap on its notification are handed on as PushMessage.
 */
object PushManager {

    private var callBack: PushReceiverCallBack? = null
    private var connected = false
    private var registrationId: String? = null

    fun init(app: Application) {
        PushClient.start(app, object : PushClient.Listener {
            override fun onConnected(connected: Boolean) {
                this@PushManager.connected = connected
                callBack?.onConnected(connected)
            }

            override fun onRegister(registrationId: String) {
                this@PushManager.registrationId = registrationId
                callBack?.onRegister(registrationId)
            }

            override fun onNotifyMessageArrived(extras: String) {
                callBack?.onNotifyMessageArrived(PushMessage(extras))
            }

            override fun onNotifyMessageOpened(extras: String) {
                callBack?.onNotifyMessageOpened(PushMessage(extras))
            }
        })
    }

    fun setReceiverCallBack(callBack: PushReceiverCallBack) {
        this.callBack = callBack
        if (connected) callBack.onConnected(true)
        registrationId?.let { callBack.onRegister(it) }
    }
}
