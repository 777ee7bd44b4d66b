/*
 * Builds MD5 signatures in two ways: one over a sorted key=value string of request parameters plus
 * a key, the other over a fixed concatenation of per-environment app settings, a device id and the
 * invitation code.
 */
package com.zenledor.android.mm.business.utils

import android.content.Context
import com.component.dly.xzzq_ywsdk.MD5Utils
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.ResourceUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.R
import java.util.Arrays

/**
 *  签名
 */
object SignUtil {

    @Throws(Exception::class)
    fun generateSignature(data: Map<String, String>, key: String): String {
        //将Map的Key进行排序,并跳过 sign 的值
        val keysList = data.keys.toTypedArray()
        // Keys are sorted in natural string order and any "sign" entry is left out. For example,
        // {b=2, a=1, sign=x} with key k gives "a=1&b=2&key=k", whose MD5 is returned lowercased.
        Arrays.sort(keysList)

        val sb = StringBuilder()
        for (keys in keysList) {
            if (keys != "sign") {
                sb.append(keys).append("=").append(data[keys]).append("&")
            }
        }

        sb.append("key").append("=").append(key)

        val signSrc = sb.toString()

        val sign: String = MD5Utils.md5(signSrc)
        return sign.toLowerCase()
    }

    //构建阿布星对应的 md5 签名
    fun generateAbxSignature(context: Context): String {
        // Each piece picks its test or production resource by CommonConstants.isTestEnvironment.
        // Pieces are joined with no separators in this order: app id, "android", device id,
        // invitation code, notify URL, app secret.
        var appId = if (CommonConstants.isTestEnvironment) {
            ResourceUtil.getString(R.string.abx_app_id)
        } else {
            ResourceUtil.getString(R.string.abx_app_id_prod)
        }
        appId += "android"
        // An empty IMEI from DeviceUtil falls back to BusinessConstants.msaoaid.
        appId += DeviceUtil.getXwImei(context).ifEmpty {
            BusinessConstants.msaoaid
        }
        appId += BusinessConstants.sCurrentUserInvitationCode
        appId += if (CommonConstants.isTestEnvironment) {
            ResourceUtil.getString(R.string.abx_notify_url)
        } else {
            ResourceUtil.getString(R.string.abx_notify_url_prod)
        }

        appId += if (CommonConstants.isTestEnvironment) {
            ResourceUtil.getString(R.string.abx_app_secret)
        } else {
            ResourceUtil.getString(R.string.abx_app_secret_prod)
        }
        val sign: String = MD5Utils.md5(appId)
        // Uppercased, unlike generateSignature, which lowercases.
        return sign.toUpperCase()
    }
}
