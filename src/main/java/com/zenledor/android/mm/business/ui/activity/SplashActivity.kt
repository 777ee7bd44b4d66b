/*
 * Splash screen that takes a launch through protocol consent, runtime permissions, a device-id
 * check, registration or config fetch, an optional guide and splash ad, and then routes to a main,
 * resume or blocked-user screen. Each stage reads the stored "protocol_display" value and does
 * nothing while it is empty. Once the consent dialog is accepted, it calls onResume, initView and
 * initData by hand. After that, onResume asks for permissions, checkNewInstallation picks register
 * or pullGlobalConfig, and the presenters call back into pullGlobalConfigSuccess. Flags shared by
 * these callbacks decide whether the guide, the ad, the update dialog or the user-info reply
 * finally calls jumpToMain.
 */
package com.zenledor.android.mm.business.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PhoneUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.GeneralConst
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.SplashContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.Market
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.SplashPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.MyPagerAdapter
import com.zenledor.android.mm.business.widgets.ad.OnSplashActionListener
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog
import com.zenledor.android.mm.business.widgets.dialogs.GuideDialog
import com.zenledor.android.thirdparties.utils.MiitHelper

import kotlinx.android.synthetic.main.activity_splash.*

import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/SplashActivity")
class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks, SplashContract.View, UserAccountContract.View {
    /**
     * Market block of the last fetched config; isRealScenes reads its state to choose between the
     * ad-plus-MainActivity path and the ResumeMainActivity path.
     */
    private var mConfig: Market? = null
    private var mGuide: String = ""
    /**
     * Set once register has been sent and never cleared here, so mPresenter.register runs at most
     * once per activity instance.
     */
    private var isLogining = false
    /**
     * Set by jumpToMain when it has to wait for the user, so getUserInfoSuccess knows to call
     * jumpToMain again.
     */
    private var isUser = false
    private var mAdFinish = false
    /**
     * Marks that the splash ad was tapped; from then on onResume stops checking permissions and
     * instead tries toMain.
     */
    private var mClickedAd = false
    /**
     * Guards checkNewInstallation so that the repeated checkPermissions calls from onResume start
     * the id and registration flow only once.
     */
    private var mRequestedPermission = false
    /**
     * Set after navigation has started so that later toMain calls return at once.
     */
    private var mJumping = false
    /**
     * Cleared by onPause after an ad click; jumpToMain then skips one navigation and re-arms the
     * flag instead of leaving.
     */
    private var mCanJump = true
    private var mPermissionReminderDialog: AlertDialog? = null

    private val mPresenter by lazy { SplashPresenter() }
    private val mAccountPresenter by lazy { UserAccountPresenter() }

    override fun getLayoutID(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set before super.onCreate, so it is already on the window when
        // the base class sets up the layout.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarVisibility(this, false)
        BarUtils.setNavBarVisibility(this, false);
        initDialog()
    }

    override fun initView() {


        val protocolDisplay = SharedPreUtil.getString("protocol_display")
        // Until the protocol has been accepted, the guide is not prepared; initDialog calls this
        // again after consent.
        if (protocolDisplay.length == 0) {
            return
        }
        mGuide = SharedPreUtil.getString("guide")
        mGuide = "hasGuide"
        // The three-page guide is wired up and shown only when mGuide is empty.
        if (mGuide.length == 0) {
            initGuide()

            guide_view.visibility = View.VISIBLE

        }


    }

    private fun initDialog() {
        val format = SharedPreUtil.getString("protocol_display")
        // The consent dialog appears only while "protocol_display" is empty. "取消" backs out of the
        // activity. Any other result runs onResume, initView and initData directly, and each of
        // them re-reads "protocol_display", so they carry on only if it has been stored by then.
        if (format.length == 0) {
            //实例化弹框
            val guideDialog = GuideDialog(this, object : GuideDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if (content == "取消") {
                        onBackPressed()
                    } else {
                        onResume()
                        initView()
                        initData()
                    }
                }
            })
            //弹框展现
            guideDialog.show()
        }
    }

    /**
     * Each of the first two images hides its own page. The third hides the whole guide, stores the
     * "guide" flag and goes on to toMain if the config flow already finished while the guide was
     * up.
     */
    private fun initGuide() {
        iv_one.setOnClickListener {
            splash_one.visibility = View.GONE
        }
        iv_two.setOnClickListener {
            splash_two.visibility = View.GONE
        }
        iv_three.setOnClickListener {
            guide_view.visibility = View.GONE
            SharedPreUtil.putString("guide", "hasGuide")
            mGuide = "hasGuide"
            if (mAdFinish) {
                toMain()
            }
        }
    }

    override fun initData() {
        // Presenters are attached only after consent, so none of their callbacks can arrive before
        // the protocol is accepted.
        val protocolDisplay = SharedPreUtil.getString("protocol_display")
        if (protocolDisplay.length == 0) {
            return
        }
        NetworkUtil.refreshOutNetIP()
        mPresenter.attach(this)
        mAccountPresenter.attach(this)

    }

    override fun onResume() {
        super.onResume()
        val protocolDisplay = SharedPreUtil.getString("protocol_display")
        if (protocolDisplay.length == 0) {
            return
        }

        // Before any ad click, each resume re-checks permissions unless the reminder dialog is
        // still on screen. After a click, the first resume that follows a pause finds mCanJump
        // cleared and only re-arms it, while a resume without that pause goes to toMain.
        if (!mClickedAd) {
            if (mPermissionReminderDialog != null) {
                if (!mPermissionReminderDialog!!.isShowing) {
                    checkPermissions()
                }
            } else {
                checkPermissions()
            }
        } else {
            if (mCanJump) {
                toMain()
            }

            mCanJump = true
        }
    }

    override fun onPause() {
        super.onPause()
        if (mClickedAd) {
            mCanJump = false
        }
    }

    private fun checkPermissions() {
        // All four permissions must be held; otherwise they are requested together with request
        // code 123 and the answer comes back through the EasyPermissions callbacks.
        if (EasyPermissions.hasPermissions(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS)) {
            if (!mRequestedPermission) {
                mRequestedPermission = true
                checkNewInstallation()
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要权限才能使用", 123, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS)
        }
    }

    @SuppressLint("MissingPermission")
    internal fun checkNewInstallation() {
        // The id callback decides the next step. A supported OAID containing the zero run shows
        // sv_authorization with tv_setting wired to retry this method, and stops there. Otherwise,
        // a new install or a missing stored token leads to register, and anything else leads
        // straight to pullGlobalConfig.
        MiitHelper().getDeviceIds(ActivityUtils.getTopActivity(), object : MiitHelper.AppIdsUpdater {
            override fun OnIdsAvailed(isSupport: Boolean, oaid: String?) {
                if (isSupport) {
                    // An OAID made of zeros means the user has limited ad tracking
                    if (oaid!!.contains("0000000")) {
                        runOnUiThread {
                            sv_authorization.visibility = View.VISIBLE
                            tv_setting.setOnClickListener {
                                checkNewInstallation()
                            }
                        }
                        return
                    } else {
                        runOnUiThread {
                            sv_authorization.visibility = View.GONE
                        }
                    }
                    // Only an OAID that passed the zero check is kept in
                    // BusinessConstants.msaoaid; when the id is unsupported, nothing is stored and
                    // the flow still continues.
                    BusinessConstants.msaoaid = oaid
                }
                val boolean = SharedPreUtil.getBoolean("new_installer", true)
                val token = SharedPreUtil.getString("key_token")
                LogUtil.i("current imei: " + PhoneUtils.getIMEI())
                if (boolean || token.length == 0) {
                    register()
                } else {
                    pullGlobalConfig()
                }
            }
        })
    }

    internal fun register() {
        if (!isLogining) {
            isLogining = true
            mPresenter.register()
        }
    }

    internal fun pullGlobalConfig() {
        // Whatever these device checks return, the method always ends in sendDeviceSuccess, which
        // asks the presenter for the global config.
        val simulator = DeviceUtil.isSimulator(this)
        val simCard = DeviceUtil.hasSimCard(this)
        if (!simCard) {
            CommonConstants.isProductEnvironment()
        }
        val vpnUsed = DeviceUtil.isVpnUsed()
        sendDeviceSuccess()
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        if (isUser) {
            jumpToMain()
        }
    }

    override fun sendDeviceSuccess() {
        mPresenter.pullGlobalConfig()
    }

    /**
     * A failed device report still fetches the config, so this failure never blocks startup.
     */
    override fun sendDeviceFailed(msg: String) {
        mPresenter.pullGlobalConfig()
    }

    override fun onRegisterSuccess() {
        pullGlobalConfig()
    }

    override fun pullGlobalConfigSuccess(config: CommonConfig) {
        // The user-info request starts here, alongside the config, so BusinessConstants.mUser is
        // often set before jumpToMain needs it.
        mAccountPresenter.getUserInfo()

        BusinessConstants.sCurrentUserInvitationCode = SharedPreUtil.getString("invitation_code")
        BusinessConstants.config = config
        mConfig = config.market
        // With market state 1, a finished guide leads to the splash ad, whose next callback calls
        // toMain. An unfinished guide only sets mAdFinish and leaves toMain to the last guide
        // image. Any other state, or no market, goes straight to toMain.
        if (isRealScenes()) {
            if (mGuide.length == 0) {
                mAdFinish = true
                return
            } else {
                //显示开屏广告
                rl_root.loadSplashAd(object : OnSplashActionListener {
                    override fun click() {
                        mClickedAd = true
                    }

                    override fun next() {
                        mAdFinish = true
                        toMain()
                    }
                })
            }
        } else {
            mAdFinish = true
            toMain()
        }
    }

    private fun isRealScenes(): Boolean {
        // Only a present market whose state is exactly 1 counts; a null market or any other state
        // selects the resume path.
        return mConfig != null && mConfig!!.state == 1
    }

    override fun onFailed(msg: String) {
        showToast(msg)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * A permanent denial shows the reminder dialog, while a plain denial asks again straight away
     * through checkPermissions.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showPermissionReminder()
        } else {
            checkPermissions()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // The flow moves on only when this callback grants all four requested permissions at once;
        // a partial grant waits for the denied callback.
        if (perms.size == 4) {
            checkPermissions()
        }
    }

    override fun onRationaleDenied(requestCode: Int) {
        showPermissionReminder()
    }

    override fun onRationaleAccepted(requestCode: Int) {

    }

    private fun showPermissionReminder() {
        // A single dialog is created once and then shown again on later calls; its only button
        // just closes it.
        if (mPermissionReminderDialog != null) {
            if (!mPermissionReminderDialog!!.isShowing) {
                mPermissionReminderDialog!!.show()
            }
        } else {
            mPermissionReminderDialog = AlertDialog.Builder(this).setMessage("需要权限才能使用")
                    .setPositiveButton("好的", DialogInterface.OnClickListener { _, _ -> }).create()
            mPermissionReminderDialog?.show()
        }
    }

    override fun onDestroy() {
        // The reminder is dismissed before super.onDestroy so its window is not left attached to a
        // finished activity.
        if (mPermissionReminderDialog != null && mPermissionReminderDialog!!.isShowing) {
            mPermissionReminderDialog?.dismiss()
        }

        super.onDestroy()

        mPresenter.detach()
        mAccountPresenter.detach()
    }


    private var mCanNotification = false

    private val myPagerAdapter = MyPagerAdapter()
    private val viewArrayList = ArrayList<View>()

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 是否跳转到主页面或升级弹窗
     */
    private fun toMain() {
        // Nothing happens once a jump has started or while the guide is unfinished. A config
        // version with a non-empty downloadUrl shows the update dialog. "升级" stores the URL,
        // starts NotificationUpdateActivity and keeps this screen. "关闭" finishes the activity, and
        // any other choice calls jumpToMain. With no version, or an empty URL, it calls jumpToMain
        // directly.
        mCanNotification = DeviceUtil.isNotificationEnabled(this)
        if (mJumping) return
        if (mGuide.length == 0) return
        val config = BusinessConstants.config
        val version = config?.version
        if (version != null) {
            if (!TextUtils.isEmpty(version.downloadUrl)) {
                runOnUiThread {
                    val dialog = CheckUpdateDialog(this, object : CheckUpdateDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            if (content == "升级") {
                                GeneralConst.UPDATA_DOWNLOAD_URL = version.downloadUrl
                                ToastUtil.showToast("开始下载...")
                                val updateIntent = Intent(this@SplashActivity, com.zenledor.android.mm.business.ui.activity.NotificationUpdateActivity::class.java)
                                startActivity(updateIntent)
                                GeneralConst.isDownload = true

                            } else if (content == "关闭") {
                                finish()
                            } else {
                                jumpToMain()
                            }
                        }
                    })
                    dialog.show()
                    dialog.fillData(version)
                }
            } else jumpToMain()
        } else {
            jumpToMain()
        }
    }

    internal fun jumpToMain() {
        // Without a user, jumpToMain requests one and sets isUser, so getUserInfoSuccess calls
        // jumpToMain again once the reply arrives.
        if (BusinessConstants.mUser == null) {
            mAccountPresenter.getUserInfo()
            isUser = true
            return
        }
        if (mCanJump) {
            // A missing or invalid config routes to BlackUserActivity. Otherwise, market state 1
            // opens MainActivity and anything else opens ResumeMainActivity.
            if (BusinessConstants.config == null || !BusinessConstants.config!!.valid) {
                ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)
            } else {
                val postcard: Postcard
                if (isRealScenes()) {
                    postcard = ARouter.getInstance().build("/business/MainActivity")
                } else {
                    postcard = ARouter.getInstance().build("/resume/ResumeMainActivity")
                }
                postcard.navigation(this)
            }
            // Once navigation starts, the splash finishes, and mJumping blocks any further toMain
            // calls from the ad, guide or resume paths.
            finish()
            mJumping = true
        } else {
            mCanJump = true
        }
    }
}
