/*
 * Wraps the AdManager SDK for one task wall. init stores the user ID and starts the SDK. Each list
 * loader turns the SDK callback into exactly one OnMdAdListListener success or failed call. Other
 * functions open apps or mini programs and register SDK listeners. Two builders make signed CPL
 * query URLs, and loadMdCplList fetches the API one synchronously through OkHttp. init must run
 * before the URL builders, or their cuid is empty. Credentials come from string resources picked
 * by CommonConstants.isTestEnvironment, both at init and at every signing.
 */
package com.zenledor.android.thirdparties.wall

import android.annotation.SuppressLint
import android.app.Activity

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.mdad.sdk.mduisdk.AdManager
import com.mdad.sdk.mduisdk.AppDownloadListener
import com.mdad.sdk.mduisdk.GetAdListListener
import com.mdad.sdk.mduisdk.RewardListener
import com.mdad.sdk.mduisdk.common.AdData
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.thirdparties.R

import java.io.IOException

import okhttp3.Request

/**
 * 积分墙Api（米动）管理器。
 */
class MdSdkManager private constructor() {

    companion object {

        /**
         * This getter reads the context on every access, so it follows the test flag at the moment
         * of use instead of caching one value.
         */
        private val mdCid: String
            get() = CommonApp.getContext().getString(
                if (CommonConstants.isTestEnvironment) R.string.md_cid else R.string.md_cid_prod
            )

        /** The user ID given to init, which the CPL links carry as cuid. */
        private var mdCuid = ""

        /**
         * 初始化米动
         *
         * @param activity 活动上下文
         */
        @JvmStatic
        internal fun init(activity: Activity, cuid: String) {
            // The URL builders later read this to sign the same user ID the SDK was started with;
            // a second init overwrites it.
            mdCuid = cuid
            // SDK logging is turned on in every environment, not only in test.
            AdManager.getInstance(activity).enableLog(true)
            // cid and key both follow the same test flag, so they stay a matched pair. The device
            // id is the same IMEI the URL builders later send as deviceid.
            AdManager.getInstance(activity.application).init(
                activity,
                mdCid,
                cuid,
                CommonApp.getContext().getString(
                    if (CommonConstants.isTestEnvironment) R.string.md_key else R.string.md_key_prod
                ),
                DeviceUtil.getImei()
            )
        }

        /**
         * 米动退出
         */
        @JvmStatic
        internal fun onAppExit() {
            // Uses the app context rather than an activity, so IntegralWallManager.onAppExit can
            // call it without one.
            AdManager.getInstance(CommonApp.getContext()).onAppExit()
        }

        /**
         * 获取激活app任务列表
         *
         * @param activity 活动上下文
         * @param listener 回调
         */
        @JvmStatic
        fun loadAdListAsync(activity: Activity, listener: OnMdAdListListener) {
            AdManager.getInstance(CommonApp.getContext())
                .getAdListAsync(activity, object : GetAdListListener {
                    // A null list is reported as failed("data is null") rather than as success.
                    // Callers therefore only ever get success with a non-null list, which may
                    // still be empty.
                    override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                        data?.run { listener.success(this) } ?: listener.failed("data is null")
                    }

                    override fun onLoadAdFailure(msg: String?) {
                        // The SDK's own message is dropped; the listener always gets the fixed
                        // text onLoadAdFailure.
                        listener.failed("onLoadAdFailure")
                        // Only this loader also records an analytics event, with the fixed id
                        // 100604 and ad_channel set to md; the other loaders record nothing.
                        MobclickAgent.onEventObject(activity, "100604", mapOf("ad_channel" to "md"))
                    }
                })
        }

        /**
         * 获取米动完整列表
         */
        @JvmStatic
        @Throws(IOException::class)
        fun loadMdCplList(): String {
            // execute() blocks the calling thread until the reply arrives. Network errors surface
            // as the declared IOException.
            val request = Request.Builder().url(generateMdCplApiUrl()).build()
            RequestManager.getOkHttpClient().newCall(request).execute().run {
                // A null body and a null string both become "", so callers cannot tell an empty
                // reply from a missing one.
                return if (body() != null) {
                    body()?.string() ?: ""
                } else {
                    ""
                }
            }
        }

        /**
         * Builds the page link from a base query of t, cid, cuid, deviceid and unixt, then appends
         * osversion, phonemodel and keycode.
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun generateMdCplUrl(): String {
            // The time is read once, so the unixt inside the signed query is the one that was
            // signed.
            val nowTime = System.currentTimeMillis()
            StringBuilder().apply {
                append(
                    "t=2"
                )
                append(
                    "&cid="
                )
                append(mdCid)
                append(
                    "&cuid="
                )
                append(
                    mdCuid
                )
                append(
                    "&deviceid="
                )
                append(
                    DeviceUtil.getImei()
                )
                append(
                    "&unixt="
                )
                append(nowTime)
            }.toString().run {
                // keycode is the lowercase MD5 hex of the base query followed directly by the key.
                // osversion and phonemodel sit outside the signed text. For a base query q and key
                // k, keycode is md5(q + k) in lowercase.
                return "http://ad.midongtech.com/cpl/?" + this + "&osversion=" + DeviceUtils.getSDKVersionName() +
                        "&phonemodel=" + DeviceUtils.getModel() + "&keycode=" +
                        EncryptUtils.encryptMD5ToString(
                            this + CommonApp.getContext().getString(
                                if (CommonConstants.isTestEnvironment) R.string.md_key else R.string.md_key_prod
                            )
                        ).toLowerCase()
            }
        }

        /**
         * Uses the same base query and signing as generateMdCplUrl, but on the API path and with
         * no osversion or phonemodel. loadMdCplList fetches this URL.
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun generateMdCplApiUrl(): String {
            StringBuilder().apply {
                append(
                    "t=2"
                )
                append(
                    "&cid="
                )
                append(mdCid)
                append(
                    "&cuid="
                )
                append(
                    mdCuid
                )
                append(
                    "&deviceid="
                )
                append(
                    DeviceUtil.getImei()
                )
                append(
                    "&unixt="
                )
                // Milliseconds taken fresh on each call, so two calls a moment apart yield
                // different unixt and keycode values.
                append(System.currentTimeMillis())
            }.toString().run {
                return "http://ad.midongtech.com/api/ads/cpl/?" + this + "&keycode=" +
                        EncryptUtils.encryptMD5ToString(
                            this + CommonApp.getContext().getString(
                                if (CommonConstants.isTestEnvironment) R.string.md_key else R.string.md_key_prod
                            )
                        ).toLowerCase()
            }
        }

        /**
         * 获取公众号列表任务
         *
         * @param activity 活动上下文
         * @param listener 回调
         */
        @JvmStatic
        fun loadWeChatTaskListAsync(activity: Activity, listener: OnMdAdListListener) {
            // Maps null and failure the same way as loadAdListAsync, but records no analytics
            // event. The trailing argument 1 is the only difference from loadWeChatTaskSignAsync,
            // which passes 0.
            AdManager.getInstance(CommonApp.getContext())
                .getWeChatTaskList(activity, object : GetAdListListener {
                    override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                        data?.run { listener.success(this) } ?: listener.failed("data is null")
                    }

                    override fun onLoadAdFailure(msg: String?) {
                        listener.failed("onLoadAdFailure")
                    }
                }, 1)
        }

        /**
         * 获取公众号签到任务
         *
         * @param activity 活动上下文
         * @param listener 回调
         */
        @JvmStatic
        fun loadWeChatTaskSignAsync(activity: Activity, listener: OnMdAdListListener) {
            AdManager.getInstance(CommonApp.getContext())
                .getWeChatTaskList(activity, object : GetAdListListener {
                    override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                        data?.run { listener.success(this) } ?: listener.failed("data is null")
                    }

                    override fun onLoadAdFailure(msg: String?) {
                        listener.failed("onLoadAdFailure")
                    }
                }, 0)
        }

        /**
         * 获取签到列表任务
         *
         * @param activity 活动上下文
         * @param listener 回调
         */
        @JvmStatic
        fun loadSignTaskList(
            activity: Activity,
            listener: OnMdAdListListener
        ) {
            // Uses getSignListAsync, with the same null-to-failed and fixed failure message
            // mapping as the other loaders.
            AdManager.getInstance(CommonApp.getContext())
                .getSignListAsync(activity, object : GetAdListListener {
                    override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                        data?.run { listener.success(this) } ?: listener.failed("data is null")
                    }

                    override fun onLoadAdFailure(msg: String?) {
                        listener.failed("onLoadAdFailure")
                    }
                })
        }

        /**
         * 跳转到微信公众号
         *
         * @param activity 活动上下文
         * @param adData 微信公众号广告数据
         */
        @JvmStatic
        fun jumpToWeChat(activity: Activity, adData: AdData) {
            AdManager.getInstance(CommonApp.getContext()).openMiniProgram(activity, adData)
        }

        /**
         * 打开或下载App（类型为"3"的广告不处理）
         *
         * @param activity 活动上下文
         * @param adData 广告数据
         * @param isSign 是否为签到列表
         */
        @JvmStatic
        fun openOrDownloadApp(activity: Activity, adData: AdData, isSign: Int) {
            // type is compared as a string. Ads of type "3" are skipped with no callback or other
            // signal to the caller.
            if (adData.type != "3")
                AdManager.getInstance(CommonApp.getContext())
                    .openOrDownLoadApps(activity, adData, isSign)
        }

        /**
         * 激活下载app领取奖励回调
         *
         * @param listener 回调
         */
        @JvmStatic
        fun setRewardListener(listener: RewardListener?) {
            // The nullable listener is forwarded to the SDK unchanged.
            AdManager.getInstance(CommonApp.getContext()).setRewardListener(listener)
        }

        /**
         * 设置app下载监听
         *
         * @param listener 回调
         */
        @JvmStatic
        fun setDownloadListener(listener: AppDownloadListener?) {
            // The nullable listener is forwarded unchanged, like setRewardListener.
            AdManager.getInstance(CommonApp.getContext()).setDownloadListener(listener)
        }

    }

}
