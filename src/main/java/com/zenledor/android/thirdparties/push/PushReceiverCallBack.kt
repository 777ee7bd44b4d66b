/*
 * PushManager calls only the first four; onConnected and onRegister may be replayed from stored
 * state when the callback is set.
 */
package com.zenledor.android.thirdparties.push

/**
 * 推送回调, handed in through PushManager.setReceiverCallBack.
 */
interface PushReceiverCallBack {
    fun onConnected(isConnected: Boolean)
    fun onRegister(registrationId: String)
    fun onNotifyMessageArrived(message: PushMessage)
    fun onNotifyMessageOpened(message: PushMessage)
    fun onNotifyMessageDismiss(message: PushMessage)
    fun onMessage(message: PushMessage)
}
