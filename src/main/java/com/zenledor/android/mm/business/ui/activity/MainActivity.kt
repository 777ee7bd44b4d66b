/*
 * Runs the app's bottom-tab home screen. It builds the tab list from a randomly chosen order, or a
 * shorter one in store mode, and swaps fragments inside one container; the lottery and scratch
 * tabs open pages through BrSdkManager instead. Tab titles in mTabTitles are the keys handleTab
 * switches on, so initTabs must fill them before any switchFragment call. A looping background
 * track is started after a delay in initData and then paused or resumed through PlayerEvent posts
 * that check BusinessConstants.currentTab. The same delayed block registers the charge receiver
 * and sensors and starts the location permission flow, and onDestroy undoes these along with the
 * player, EventBus and pending handler posts.
 */
package com.zenledor.android.mm.business.ui.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.IntRange
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mediamain.android.view.interfaces.FoxListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.TabEntity
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.PlayerEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.WithdrawVideoEvent
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.receiver.ChargeReceiver
import com.zenledor.android.mm.business.ui.fragment.MineFragment
import com.zenledor.android.mm.business.ui.fragment.MineSkinFragment
import com.zenledor.android.mm.business.ui.fragment.SubjectFragment
import com.zenledor.android.mm.business.ui.fragment.TaskFragment
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.PermissionUtil
import com.zenledor.android.mm.business.utils.SensorUtil
import com.zenledor.android.mm.business.utils.TimeUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.web.common.BrSdkManager
import com.zenledor.android.mm.business.widgets.ad.DailyInteractionAdManager
import com.zenledor.android.mm.business.widgets.dialogs.GuideDialog
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.location.LocationManager
import kotlin.random.Random
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

@Route(path = "/business/MainActivity")
class MainActivity : BaseActivity(), FoxListener, VideoRecordContract.View {

    companion object {
        const val DAILY_TASK_REQUEST_CODE = 1
    }

    override fun getLayoutID() = R.layout.activity_main

    /**
     * Passed both when requesting permissions and when matching the result in
     * onRequestPermissionsResult, so the two uses must agree.
     */
    private var PERMISSION_REQUEST_CODE = 0
    /**
     * Becomes true once PermissionUtil reports the permissions are in place or every result is
     * granted. After that, later denials are no longer counted.
     */
    private var isPermissionRequested = false
    /**
     * Counts denied permission results. It is never reset, so once it reaches 5 every later denial
     * shows the settings dialog.
     */
    private var permissionCount = 0
    /**
     * Tab to return to. handleTab keeps the previous index here only after opening the lottery or
     * scratch page, so onResume can switch back when that page closes.
     */
    private var mLastTabIndex = 0
    private var mCurrentTabIndex: Int = 0
    /**
     * Guards bindLocationService so LocationManager.createLocation runs at most once per activity
     * instance.
     */
    private var mHasBindLocationService = false
    private var mMineFragment: MineFragment? = null
    private var mSubjectFragment: SubjectFragment? = null
    private var mTaskFragment: TaskFragment? = null
    private var mSkinFragment: MineSkinFragment? = null
    private var mLastPressTime: Long = 0 //上次点击返回键的时间
    private var mHasRegisterChargeReceiver: Boolean = false       //是否已经注册充电监听广播
    internal var mHasCalledSendDeviceTrackInfo: Boolean = false    //是否已经发送设备状态记录

    private val mRecordPresenter: VideoRecordPresenter by lazy {
        VideoRecordPresenter()
    }
    private val mTabTitles = ArrayList<String>()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Bound to the main looper, so posted blocks run on the UI thread. onDestroy clears it so the
     * delayed setup cannot run after destruction.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Single background-music player. playVoice and onDestroy release it before dropping the
     * reference.
     */
    private var player: MediaPlayer? = null

    override fun initView() {
        BarUtils.setStatusBarColor(this@MainActivity, resources.getColor(R.color.color_a3bbef))
        // initTabs runs before the block below because handleTab reads mTabTitles[index]. If the
        // config is missing, the list stays empty, indexing throws, and the empty catch swallows
        // it.
        TimeUtil.initTime()
        initTabs()

        try {
            tl_main_tab.currentTab = mCurrentTabIndex
            switchFragment(mCurrentTabIndex)
            BarUtils.addMarginTopEqualStatusBarHeight(rl_root)
        } catch (e: Exception) {
        }

        // Records the first-launch date only once; later launches find the key set and leave it
        // unchanged.
        if (SharedPreUtil.getString("isSecondOpen").isEmpty()) {
            SharedPreUtil.putString("isSecondOpen", DateUtil.getCurrentTime_Today())
        }

        BrSdkManager.getInstance().initBrSdk(
            this@MainActivity,
            "21",
            "90",
            "YOUR_BR_SDK_APP_KEY",
            BusinessConstants.sCurrentUserInvitationCode,
            DeviceUtil.getImei(BusinessConstants.msaoaid)
        )
        BrSdkManager.getInstance().setCsjAdid("YOUR_CSJ_AD_ID_1","YOUR_CSJ_AD_ID_2","YOUR_CSJ_AD_ID_3")
        // Paired with IntegralWallManager.onAppExit in onDestroy.
        com.zenledor.android.thirdparties.wall.IntegralWallManager.onAppStart(this, BusinessConstants.sCurrentUserInvitationCode, BusinessConstants.msaoaid)
    }

    override fun initData() {
        // First access creates the lazy presenter. Attaching it here makes it ready before any
        // WithdrawVideoEvent upload.
        mRecordPresenter.attach(this)
        // Setup is deferred 1500 ms after initData. The flag keeps the battery receiver from being
        // registered twice, and releaseTrackService checks the same flag before unregistering.
        mHandler.postDelayed({
            if (!mHasRegisterChargeReceiver) {
                mHasRegisterChargeReceiver = true
                registerReceiver(mChargeReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            }
            SensorUtil.register()

            checkLocationPermission()

            // 播放音频
            playVoice("bg.mp3")

        }, 1500)
    }

    /**
     * Stops and releases any existing player first, so two tracks never play at once. It then
     * plays the named asset from its file descriptor offset and length, prepared synchronously and
     * set to loop.
     */
    private fun playVoice(name: String) {
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.stop()
            }
            player!!.release()
            player = null
        }
        player = MediaPlayer()
        val res = resources
        val assetManager = res.assets
        try {
            val descriptor = assetManager.openFd(name)
            player!!.setDataSource(
                descriptor.fileDescriptor,
                descriptor.startOffset,
                descriptor.length
            )
            // The player has already taken the descriptor, so it is closed before prepare.
            descriptor.close()
            player!!.prepare()
            player!!.isLooping = true
            player!!.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()

        // Example: on tab 0 the user picks the lottery tab at index 2. handleTab leaves
        // mLastTabIndex at 0 and mCurrentTabIndex at 2. On return, 0 != 2, so tab 0 is shown again
        // and both indexes become 0.
        if (mLastTabIndex != mCurrentTabIndex) {
            switchFragment(mLastTabIndex)
        }
    }

    private fun initTabs() {
        // With no config or market section, no tabs are built and mTabTitles stays empty.
        if (null == BusinessConstants.config || BusinessConstants.config?.market == null) return

        val orders = BusinessConstants.config?.market?.tabSeq ?: return
        //首页，消息，我的，根据配置渲染
        var str = ""
        // Random.nextInt(10) returns 0 to 9. Its five even values pick the lottery order and the
        // five odd values pick the scratch order, about half each.
        str = if (Random.nextInt(10) % 2 == 0) {
            "subject,task,lottery,mine"
        } else
            "subject,task,scratch,mine"

        // Store mode overrides the random order with just the answer and mine tabs, so "我的" sits
        // at index 1 there.
        if (BusinessConstants.config!!.store) {
            str = "subject,mine"
        }
        var sb: List<String>? = str.split(",")

        if (sb.isNullOrEmpty()) {
            ToastUtil.showToast("获取配置出错，请联系客服咨询")
            return
        }

        // Each key maps to a title and icon pair. An unknown key adds a tab with an empty title
        // and zero drawables, and handleTab then matches no branch for it.
        for (tabOrder in sb) {
            var tabTitle = ""
            var tabImg = 0
            var tabImg2 = 0
            if (tabOrder == "subject") {
                tabImg = R.drawable.tab_icon_answer_normal
                tabImg2 = R.drawable.tab_icon_answer_selected
                tabTitle = "答题"
            }
            if (tabOrder == "task") {
                tabImg = R.drawable.tab_icon_test_normal
                tabImg2 = R.drawable.tab_icon_test_selected
                tabTitle = "任务"
            }
            if (tabOrder == "lottery") {
                tabImg = R.drawable.tab_icon_wheel_normal
                tabImg2 = R.drawable.tab_icon_wheel_selected
                tabTitle = "大转盘"
            }
            if (tabOrder == "scratch") {
                tabImg = R.drawable.tab_icon_scratchl_normal
                tabImg2 = R.drawable.tab_icon_scratchl_selected
                tabTitle = "刮刮卡"
            }
            if (tabOrder == "mine") {
                tabImg = R.drawable.tab_icon_mine_normal
                tabImg2 = R.drawable.tab_icon_mine_selected
                tabTitle = "我的"
            }
            mTabTitles.add(tabTitle)
            // The selected drawable is passed before the normal one.
            mTabEntities.add(TabEntity(tabTitle, tabImg2, tabImg))
        }

        tl_main_tab.setTabData(mTabEntities)
        tl_main_tab.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                switchFragment(position)
                // Index 2 is the lottery or scratch tab in the four-tab order. Store mode skips
                // the whole block, so in store mode currentTab is not updated here.
                if (position != 2 && !BusinessConstants.config!!.store) {
                    BusinessConstants.currentTab = position
                    if (position == 0) {
                        MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101001")
                        mSubjectFragment?.refreshData()
                        // Tab 0 resumes the background music; tabs 1 and 3 pause it through the
                        // same event that onPlayerEvent receives.
                        EventBus.getDefault().post(PlayerEvent(true))
                    }
                    if (position == 1) {
                        MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101002")
                        mTaskFragment?.refreshList()
                        EventBus.getDefault().post(PlayerEvent(false))
                    }
                    if (position == 3) {
                        MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101003")
                        mMineFragment?.onResume()
                        EventBus.getDefault().post(PlayerEvent(false))
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    private fun initDialog() {
        //首次进来显示弹弹窗
        if (SharedPreUtil.getString("protocol_display").isEmpty()) {
            val dialog = GuideDialog(this, object : GuideDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if (content == "取消") {
                        finish()
                    }
                }
            })
            dialog.show()
        }
    }

    private fun switchFragment(@IntRange(from = 0, to = 4) index: Int) {
        handleTab(index)
    }


    /**
     * 隐藏所有的fragment，防止重叠
     *
     * @param fragmentTransaction FragmentTransaction
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        // Hides every fragment created so far before one is shown, so only one is visible in
        // fl_main_content at a time.
        if (mSubjectFragment != null) fragmentTransaction.hide(mSubjectFragment!!)
        if (mTaskFragment != null) fragmentTransaction.hide(mTaskFragment!!)
        if (mMineFragment != null) fragmentTransaction.hide(mMineFragment!!)
        if (mSkinFragment != null) fragmentTransaction.hide(mSkinFragment!!)
    }


    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerEvent(playerEvent: PlayerEvent) {
        if (player != null) {
            // A play request resumes only when the current tab is 0; a pause request always
            // pauses. With no player, a new looping track is started whatever the event asks.
            if (playerEvent.isPlay) {
                if (BusinessConstants.currentTab == 0)
                    player?.start()
            } else {
                player?.pause()
            }
        } else {
            playVoice("bg.mp3")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitEvent(quitEvent: QuitEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainTabEvent(mainTabEvent: MainTabEvent) {

        // currentTab is set before posting PlayerEvent(true), because onPlayerEvent checks it and
        // resumes only when it is 0.
        BusinessConstants.currentTab = mainTabEvent.index
        if (BusinessConstants.currentTab == 0) {
            EventBus.getDefault().post(PlayerEvent(true))
        }
        switchFragment(mainTabEvent.index)
    }


    /**
     * 处理点击返回
     */
    override fun onBackPressed() {
        // Example: a first press at t=0 shows the toast and stores 0. A second press at t=1500 ms
        // is within 2000 ms and exits. A second press at t=2500 ms shows the toast again and
        // restarts the window.
        if (System.currentTimeMillis() - mLastPressTime > 2 * 1000) {//2秒内按两次返回键退出
            showToast(getString(R.string.exist_press_again))
            mLastPressTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        if (outState != null) {
            // Clears the support library's saved fragment state, so a recreated activity starts
            // with no restored fragments. The fragment fields are null after recreation, and
            // restored fragments would not be tracked by them.
            outState.putParcelable("android:support:fragments", null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DailyInteractionAdManager.destroy()
        com.zenledor.android.thirdparties.wall.IntegralWallManager.onAppExit()
        if (player != null) {
            if (player!!.isPlaying) {
                player!!.stop()
            }
            player!!.release()
            player = null
        }
        // useEventBus returns true here, so this always unregisters.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        // Drops the pending 1500 ms setup block if the activity dies first, so it cannot register
        // the receiver on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        releaseTrackService()
    }

    internal fun releaseTrackService() {

        // Unregisters only what initData registered, tracked by the flag. This lets the method be
        // called more than once without unregistering twice.
        if (mHasRegisterChargeReceiver) {
            unregisterReceiver(mChargeReceiver)
            mHasRegisterChargeReceiver = false
        }
        SensorUtil.unregister()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        // When PermissionUtil reports the permissions as already granted, the location service is
        // bound at once. Otherwise the outcome arrives in onRequestPermissionsResult.
        isPermissionRequested = PermissionUtil.checkAndRequestPermissionsInSplash(
            this,
            PERMISSION_REQUEST_CODE
        )
        if (isPermissionRequested) {
            bindLocationService()
        }
    }

    /**
     * 绑定定位服务
     */
    private fun bindLocationService() {
        if (!mHasBindLocationService) {
            mHasBindLocationService = true
            LocationManager.createLocation(BindLocationServiceListener(this))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array, as from an interrupted request, is ignored and not counted as a
        // denial.
        if (grantResults.size > 0) {
            if (requestCode == PERMISSION_REQUEST_CODE && PermissionUtil.hasAllPermissionsGranted(
                    grantResults
                )
            ) {
                isPermissionRequested = true
                bindLocationService()
            } else if (!isPermissionRequested) {
                // Denials 1 to 4 ask again. From the 5th on, the dialog sends the user to this
                // app's system settings instead.
                permissionCount++
                if (permissionCount >= 5) { //超过4次 ，直接跳转手机设置定位权限
                    val dialog = AlertDialog.Builder(this)
                        .setMessage("请您允许超级题王开启读写定位、读取已安装应用信息的权限")
                        .setPositiveButton("好的") { _, _ ->
                            getAppDetailSettingIntent(this)
                        }.create()

                    dialog.show()
                } else {
                    isPermissionRequested = PermissionUtil.checkAndRequestPermissionsInSplash(
                        this,
                        PERMISSION_REQUEST_CODE
                    )
                }
            }
        }
    }


    private fun getAppDetailSettingIntent(context: Context) {
        val intent = Intent()
        // This is the action string of Settings.ACTION_APPLICATION_DETAILS_SETTINGS. The package:
        // URI opens the details page of this app.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    }

    /*
 * 处理底部Tab点击
 * @param index Int
 */

    private fun handleTab(index: Int) {

        // Tab titles, not positions, pick the branch. This lets the same code serve both the
        // four-tab and two-tab orders.
        val type = mTabTitles[index]
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragment(fragmentTransaction)
        when (type) {
            //答题
            "答题" -> {
                // The fragment is created and added with a tag the first time; after that the kept
                // instance is shown.
                if (mSubjectFragment == null || fragmentTransaction.show(mSubjectFragment!!) == null) {
                    mSubjectFragment = SubjectFragment.getInstance()
                    fragmentTransaction.add(
                        R.id.fl_main_content,
                        mSubjectFragment!!,
                        "SubjectFragment"
                    )
                }
                MobclickAgent.onEvent(this, "100602")
            }
            //任务
            "任务" -> {
                if (mTaskFragment == null || fragmentTransaction.show(mTaskFragment!!) == null) {
                    mTaskFragment = TaskFragment.getInstance()
                    fragmentTransaction.add(
                        R.id.fl_main_content,
                        mTaskFragment!!,
                        "TaskFragment"
                    )
                }
                MobclickAgent.onEvent(this, "100802")
            }
            //我的
            "我的" -> {
                // Store mode shows MineSkinFragment under the same "我的" title, in place of
                // MineFragment.
                if (BusinessConstants.config!!.store) {
                    if (mSkinFragment == null || fragmentTransaction.show(mSkinFragment!!) == null) {
                        mSkinFragment = MineSkinFragment.getInstance()
                        fragmentTransaction.add(
                            R.id.fl_main_content,
                            mSkinFragment!!,
                            "MineSkinFragment"
                        )
                    }
                } else {
                    if (mMineFragment == null || fragmentTransaction.show(mMineFragment!!) == null) {
                        mMineFragment = MineFragment.getInstance()
                        fragmentTransaction.add(
                            R.id.fl_main_content,
                            mMineFragment!!,
                            "MineFragment"
                        )
                    }
                }

            }

            //刮刮卡
            "刮刮卡" -> {
                // The scratch and lottery tabs add no fragment. They open a page, so the container
                // is left with every fragment hidden.
                BrSdkManager.getInstance().openScratchPage(this)
            }
            //大转盘
            "大转盘" -> {
                BrSdkManager.getInstance().openLotteryPage(this)
            }
        }
        // For the lottery and scratch tabs, mLastTabIndex keeps the previous index and onResume
        // returns to it. For other tabs both indexes become the new one.
        mLastTabIndex = mCurrentTabIndex
        mCurrentTabIndex = index

        if (type != "大转盘" && type != "刮刮卡") {
            mLastTabIndex = mCurrentTabIndex
        }
        tl_main_tab.currentTab = mCurrentTabIndex
        // Allowing state loss lets this run from onResume or EventBus callbacks after state may
        // have been saved, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss()

        ViewUtil.switchStatusBar(index, this)
    }

    override fun onReceiveAd() {

    }

    override fun onFailedToReceiveAd(code: Int, message: String?) {
    }

    override fun onLoadFailed() {
    }

    override fun onAdExposure() {
    }

    override fun onAdClick() {
        // Logs the click only when the current tab is titled "答题" or "我的". Other tabs record
        // nothing.
        if (mTabTitles[mCurrentTabIndex] == "答题") {
            MobclickAgent.onEventObject(
                this@MainActivity,
                "100201",
                mapOf(Pair("ad_chanel", "dm"))
            )
        }
        if (mTabTitles[mCurrentTabIndex] == "我的") {
            MobclickAgent.onEventObject(
                this@MainActivity,
                "100202",
                mapOf(Pair("ad_chanel", "dm"))
            )
        }
    }

    override fun onCloseClick() {
    }

    override fun onAdActivityClose(adChannel: String?) {
    }

    /**
     * Registered only through the delayed block in initData and unregistered in
     * releaseTrackService.
     */
    private var mChargeReceiver = ChargeReceiver()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWithdrawVideoEvent(withdrawVideoEvent: WithdrawVideoEvent) {
        // Collects only the adsense entries with location 109. With none, no video loads, but the
        // two fragments below are still refreshed.
        val adList = ArrayList<AdConfig>()
        BusinessConstants.adsense.forEach {
            if (it.location == 109) {
                adList.add(it)
            }
        }
        if (adList.isNotEmpty()) {
            // AdConfig.getThisLoadAdConfig picks the one config to load from the filtered list.
            val adConfig: AdConfig = AdConfig.getThisLoadAdConfig(adList)
            val manager =
                BrRewardVideoManager(
                    ActivityUtils.getTopActivity(),
                    adConfig.adid,
                    adConfig.brand,
                    object :
                        BrRewardVideoListener {
                        override fun brRewardVideoClose(channel: String?) {
                            // Each callback reports the same ad id, brand and type 10004 with a
                            // status: 1 on close, 0 on exposure and 2 on failure. adid must be
                            // numeric text for toLong to succeed.
                            mRecordPresenter.uploadAdData(
                                adConfig.adid.toLong(),
                                adConfig.brand,
                                10004,
                                1
                            )
                        }

                        override fun brRewardVideoExpose(channel: String?) {
                            mRecordPresenter.uploadAdData(
                                adConfig.adid.toLong(),
                                adConfig.brand,
                                10004,
                                0
                            )
                        }

                        override fun brRewardVideoFailed(channel: String?, errorMsg: String?) {
                            mRecordPresenter.uploadAdData(
                                adConfig.adid.toLong(),
                                adConfig.brand,
                                10004,
                                2
                            )
                        }

                    })
            // Toasts are turned off before the load starts.
            manager.isDisplayToast = false
            manager.loadRewardVideo()
        }
        // Both refreshes happen right after the load is started, without waiting for any video
        // callback.
        mSubjectFragment?.refreshData()
        mTaskFragment?.refreshList()
    }
}
