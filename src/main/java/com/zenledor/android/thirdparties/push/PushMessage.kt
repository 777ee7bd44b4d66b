package com.zenledor.android.thirdparties.push

/**
 * 推送消息: extra_params is the message's JSON payload.
 */
class PushMessage(val extra_params: String = "")
