/*
 * Holds process-wide mutable state and constants for the business module: server config, user and
 * balance values, ad and task-wall data, map and preference keys, captcha codes, permission names
 * and cache paths. The fields are plain vars with no synchronization, so any code can read or
 * replace them. Nullable fields stay null until something else assigns them. Declarations and the
 * init block run in text order on first access to the object, so the first touch of any member
 * creates the cache folder on external storage and fixes the QR image and log paths.
 * BusinessActivityLifecycleCallBacks reads config here to decide when to show the splash ad.
 */
package com.zenledor.android.mm.business.core

import android.Manifest
import android.os.Environment
import com.fendasz.moku.planet.helper.ApiDataHelper
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.thirdparties.ad.AdConfig
import java.io.File

/**
 * describe 业务常量
 */
object BusinessConstants {

    // 配置与资源
    var subjectInfo: SubjectInfoBean? = null
    /**
     * While this is null, the lifecycle callbacks' splash-interval check throws inside its try and
     * quietly shows no ad.
     */
    var config: CommonConfig? = null

    // 用户数据
    var mUser: UserInfo? = null//用户信息
    var sCurrentBalance = 0.0//当前用户余额
    var sCurrentCoinBalance = 0//当前金币余额
    var sStatus = 0//用户状态
    var sCurrentUserInvitationCode = ""//当前用户邀请码
    var useBetween:Long = 0//答题 使用时间 间隔

    // 广告相关
    var msaoaid = ""
    /**
     * Starts as an empty list rather than null, so callers can iterate before any ad config is
     * loaded.
     */
    var adsense:List<AdConfig> = emptyList()
    var mPacketList:List<PacketListItemBean> = emptyList()//全民出题 红包列表

    var uploadResultBean: AdUploadResultBean? = null
    var sDeviceAccelerometer: Float = 0f // 设备的方向
    var sDeviceRotationAngle: Int = 0 // 设备旋转角度

    // 其他
    val sMyQrCodeImagePath:String
    /**
     * Ends with a separator, so callers can append file names directly; this folder is not created
     * here.
     */
    val sLogCachePath:String

    var mAdPresenter: AdPresenter? = null
    var sCoinExchangeRatio = 10000 // 金币兑现比例
    /**
     * Options kept as one comma-separated string; callers have to split it themselves.
     */
    var sCoinExchangeOption = "2,5,10"
    var sNewsProgressInterval = 1000L
    var sYmRatio = 100 // 元/月亮币兑换比例
    var sYmTax = 1.0 //月亮币兑现税
    var sMdTax = 1 //猛钻币兑现税
    /**
     * These are compile-time constants, so code that uses them gets 0.0 inlined and cannot change
     * it at runtime.
     */
    const val MD_FAKE_NUM = 0.0 //猛钻币期望
    const val YM_FAKE_NUM = 0.0 //月亮币期望
    var isCharging = false//是否正在充电
    var mTodayStep = 0

    var sNewsProgressStopInterval = 5000L
    var mCurrentReadProgress: Int = 0 // 当前阅读进度
    var isUploadAd:Boolean = false
    /**
     * Alias with no backing field: the getter and setter read and write isUploadAd, so both names
     * always agree.
     */
    var uploadAd: Boolean
        get() = isUploadAd
        /**
         * Renamed because isUploadAd already yields a JVM setter named setUploadAd, and this
         * default setter would clash with it.
         */
        @JvmName("setUploadAdAlias") set(value) { isUploadAd = value }

    // 任务墙
    var mAbxToken: String? = null
    var mApiDataHelper: ApiDataHelper? = null
    var mClickBean: AppsHighTaskBean? = null // 点击的高额任务
    var mGoingBean: AppsHighTaskBean? = null // 进行中的高额任务
    var mMdCpaList: List<BaseMultiItemEntity> = emptyList()
    var mSearchGoingBean: ClientSampleTaskData? = null

    var currentTab:Int = 0 // mainActivity 的tab

    // global event key
    const val KEY_NEW_INSTALLER = "new_installer"

    // task name
    const val sNewsTask = "新闻赚"
    const val sWeChatTask = "微信任务"
    const val sGameTask = "游戏试玩"
    const val sNormalTask = "普通任务"

    // task desc
    const val sNewsTaskDesc = "看新闻, 赚金币"
    const val sWeChatTaskDesc = "小程序无需安装，立马到账！"
    const val sGameTaskDesc = "海量游戏试玩，万元现金等你拿！"
    const val sNormalTaskDesc = "新手推荐，快速获得奖励！"
    //常规answer 是否展示上次答题
    const  val KEY_SHOWN_NO_DISPLAY = "shown_no_display"
    // 答题问卷 是否展示上次答题
    const  val KEY_COMPLETE_TASKS = "complete_tasks"
    const  val KEY_SHOWN_COMPLETE_TASKS = "shown_complete_task"
    // 点击高价任务 ，在点击普通任务
    const val KEY_CLICK_HIGH_TASK = "click_high_task"
    //任务新手弹框,和悬浮窗页卡
    const  val KEY_MY_TASKS = "my_tasks"
    const  val KEY_NEWER = "newer"
    // 广告页卡
    const   val KEY_GGL_DAY = "ggl_day"
    // 普通任务 弹框 新人引导
    const  val KEY_GUIDE = "guide"
    //本地hashMap的key(登录信息)
    const val KEY_PHONE = "phone"
    /**
     * These keys index the locally stored map of login details, alongside KEY_PHONE above.
     */
    const val KEY_NAME = "name"
    const val KEY_AVATAR = "avatar"
    const val KEY_GENDER = "gender"
    const val KEY_OPEN_ID = "open_id"
    const val KEY_NICK_NAME = "nick_name"
    const val KEY_INVITATION_CODE = "invitation_code"
    const val KEY_ALIPAY_ACCOUNT = "alipay_account"
    const val KEY_ALIPAY_NAME = "alipay_name"
    const val KEY_NEW_PACKET = "new_packet"
    const val KEY_SHOWN_NEWS_PACKET = "shown_news_packet"

    // captcha type
    val CAPTCHA_BIND = 0x00
    val CAPTCHA_REBIND = 0x01
    val CAPTCHA_WITHDRAW = 0x02

    const val HOME_FRAME_AD_URL_DM = "https://interaction.clotfun.online/horse?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HOME_FRAME_AD_SPACE_KEY&from=H5&1=1" // 首页悬浮
    const val PACKET_URL_DM = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_PACKET_AD_SPACE_KEY&from=H5&1=1" // 全名红包
    const val WELFARE_CENTER_URL_DM = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_WELFARE_CENTER_AD_SPACE_KEY&from=H5&1=1" // 福利中心
    // 答题
    const val questionUrl = "https://9ea3b797ef7d2.chatnow.mstatik.com/widget/standalone.html?eid=YOUR_EID"
    // 权限
    const val PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    const val PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    const val PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE
    const val PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
    const val PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
    const val PERMISSION_CAMERA = Manifest.permission.CAMERA
    const val PERMISSION_MODIFY_AUDIO_SETTINGS = Manifest.permission.MODIFY_AUDIO_SETTINGS

    // 业务缓存路径
    private val sBusinessCacheDir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "超级题王" + File.separator

    /**
     * mkdir creates only the final folder, which is enough because the external storage root
     * already exists; the path string is returned whether or not the folder was made.
     */
    private fun getCacheDirPath(): String {
        val file = File(sBusinessCacheDir)
        if (!file.exists()) {
            file.mkdir()
        }
        return sBusinessCacheDir
    }

    /**
     * getCacheDirPath runs twice here; the second call finds the folder already present and just
     * returns the path.
     */
    init {
        sMyQrCodeImagePath = getCacheDirPath() + "myQrCode.png"
        sLogCachePath = getCacheDirPath() + "log" + File.separator
    }

}
