/*
 * Builds the signed JSON body for the device login request. It gathers device identifiers, the
 * OAID, the inner IP, app version, network type, channel, model and OS version into a Gson
 * JsonObject. A push registration id from shared preferences is added only when present, followed
 * by a seconds-based timestamp. Signing happens after every other field is set, and the object is
 * then serialized and wrapped as an OkHttp RequestBody.
 */
package com.zenledor.android.mm.business.net

import android.annotation.SuppressLint
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonObject
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import okhttp3.RequestBody

object RequestUtil {

    /**
     * 生成登录请求参数
     */
    @SuppressLint("MissingPermission")
    fun generateLoginRequestBody(): RequestBody {
        //参数集合
        val params = JsonObject()
        //设备imei
        params.addProperty("imei", DeviceUtil.getImei(BusinessConstants.msaoaid))
        //设备imei2
        params.addProperty("imei2", DeviceUtil.getImei2())
        //设备meid
        params.addProperty("meid", DeviceUtil.getMEID())
        //设备oaid
        params.addProperty("oaid", BusinessConstants.msaoaid)
        //内网网络地址
        params.addProperty("innerIp", NetworkUtils.getIPAddress(true))
        //应用版本
        params.addProperty("version", AppUtils.getAppVersionName())
        //网络类型
        params.addProperty("net", NetworkUtil.getNetworkType())
        //渠道信息
        params.addProperty("channel", CommonApp.channel)
        //设备型号
        params.addProperty("model", DeviceUtils.getModel())
        //设备版本
        params.addProperty("os", DeviceUtils.getSDKVersionName())
        //是否配置了推送设备id
        val jpRegistrationId =
            SharedPreUtil.getString("key_jp_registrationId")
        // TextUtils.isEmpty treats null and "" alike, so in either case the key is left out
        // entirely rather than sent empty.
        if (!TextUtils.isEmpty(jpRegistrationId)) {
            params.addProperty("registrationId", jpRegistrationId)
        }
        // Integer division truncates to whole seconds, so 1700000000123 ms becomes 1700000000.
        val currentTimeStamp = System.currentTimeMillis() / 1000
        params.addProperty("timestamp", currentTimeStamp)
        //添加签名参数
        NetworkUtil.addSignParameter(params)
        // Serializing only after signing means any field the signing step adds is part of the sent
        // JSON.
        val jsonParams = params.toString()
        return NetworkUtil.generateRequestBodyByJson(jsonParams)
    }
}
