/*
 * Shows the user's balance and gold, and sends taps on its menu entries to other screens, web
 * pages or ad activities. initView wires the click listeners; each one logs an analytics event and
 * then navigates. initData may set up the BR SDK and starts three FoxCustomerTm ad loads; their
 * listeners later fill mTuiaBean, mTuiaBean2 and mTuiaBean3, which the click handlers read. On
 * resume, on being unhidden, or on a UserInfoRefreshEvent, lazyLoadData attaches the presenter if
 * needed and requests user info, and the result arrives through the View callbacks. The presenter
 * is detached in onDestroyView, and the ad objects are destroyed in onDestroy.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.mediamain.android.view.FoxCustomerTm
import com.mediamain.android.view.interfaces.FoxNsTmListener
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.MineContract
import com.zenledor.android.mm.business.mvp.model.bean.TuiaDataBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.MinePresenter
import com.zenledor.android.mm.business.ui.activity.NotificationUpdateActivity
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.web.common.GeneralConst
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的模块
 */
class MineFragment : BaseFragment(), MineContract.View {
    // 用户信息
    private var mUserInfo: UserInfo? = null
    /**
     * Ad data parsed in mOxCustomerTm's onReceiveAd. It stays null until that callback fires, and
     * while it is null or has an empty activityUrl, a tap on the red packet entry only logs the
     * analytics event.
     */
    private var mTuiaBean: TuiaDataBean? = null
    /**
     * Pairs with mOxCustomerTm2 and gates the welfare entry under the same rule.
     */
    private var mTuiaBean2: TuiaDataBean? = null
    /**
     * Written only when mOxCustomerTm3 delivers non-empty data.
     */
    private var mTuiaBean3: TuiaDataBean? = null
    /**
     * Each of the three ad objects is created in initData with its own slot number and released in
     * onDestroy.
     */
    private var mOxCustomerTm: FoxCustomerTm? = null
    private var mOxCustomerTm2: FoxCustomerTm? = null
    private var mOxCustomerTm3: FoxCustomerTm? = null

    /**
     * 加载提示框
     */
    private var mLoadingDialog: com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog? = null
    /**
     * Built lazily on first use. Attach happens in lazyLoadData and detach in onDestroyView, so a
     * recreated view is attached again on the next resume.
     */
    private val mPresenter: MinePresenter by lazy { MinePresenter() }

    companion object {

        /**
         * Returns a new fragment with an empty arguments bundle; nothing in this class reads the
         * arguments.
         */
        fun getInstance(): MineFragment {
            val fragment = MineFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * The layout whose synthetic view ids (iv_setting, tv_cash and the others) are used directly
     * throughout this class.
     */
    override fun getLayoutID() = R.layout.fragment_mine

    override fun initView() {
        // 设置
        iv_setting.setOnClickListener {
            // 设置
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401003")
            ARouter.getInstance().build("/business/SettingActivity").navigation(context)
        }
        // 意见反馈
        iv_feedback.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401004")
            ARouter.getInstance().build("/business/OpinionFeedbackActivity").navigation(context)
        }
        // tv_withdraw_gold and ll_cash both route to CashActivity, each under its own analytics
        // event id.
        tv_withdraw.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401001")
            // 提现中心
            ARouter.getInstance().build("/business/WithdrawCenterActivity").navigation(context)
        }

        tv_withdraw_gold.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401002")
            // 金币提现
            ARouter.getInstance().build("/business/CashActivity").navigation(context)
        }

        ll_scratch.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401005")
            // The BR SDK pages are opened with the top activity from ActivityUtils rather than
            // with the fragment's context.
            com.zenledor.android.mm.business.web.common.BrSdkManager.getInstance().openScratchPage(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
        }
        ll_lottery.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401006")
            com.zenledor.android.mm.business.web.common.BrSdkManager.getInstance().openLotteryPage(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
        }
        ll_walk.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401007")
            com.zenledor.android.mm.business.web.common.BrSdkManager.getInstance().openWalkPage(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
        }
        ll_phone.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401008")
            com.zenledor.android.mm.business.web.common.BrSdkManager.getInstance().openPhonePage(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
        }
        ll_cash.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401009")
            ARouter.getInstance().build("/business/CashActivity").navigation(context)
        }
        ll_time.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401010")
            // The reward dialog opens only when TimeUtil.timeString is exactly "领取". Any
            // other value shows a toast instead.
            if (com.zenledor.android.mm.business.utils.TimeUtil.timeString == "领取") {
                //领取金币
                com.zenledor.android.mm.business.widgets.dialogs.PacketCoinDialog(context!!, object : com.zenledor.android.mm.business.widgets.dialogs.PacketCoinDialog.OnBtnClickListener {
                    // The commit callback is left empty, so this fragment reacts to nothing the
                    // dialog reports.
                    override fun commit(content: String) {
                    }
                }).show()
            } else {
                ToastUtil.showToast("未到领取时间")
            }
        }
        //邀请
        ll_invite.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401011")
            ARouter.getInstance().build("/business/InvitationActivity").navigation(context)
        }

        //福利
        ll_welfare.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401013")
            // All three checks must pass: the ad object exists, its onReceiveAd has already fired,
            // and the parsed URL is non-empty. adClicked is reported before the URL is opened.
            if (null != mOxCustomerTm2 && null != mTuiaBean2 && !TextUtils.isEmpty(mTuiaBean2?.activityUrl)) {
                mOxCustomerTm2?.adClicked()
                mOxCustomerTm2?.openFoxActivity(mTuiaBean2?.activityUrl)
            }
        }

        // 红包
        ll_packet.setOnClickListener {
            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "401012")
            // Same rule as the welfare entry, applied to the first ad object and mTuiaBean.
            if (null != mOxCustomerTm && null != mTuiaBean && !TextUtils.isEmpty(mTuiaBean?.activityUrl)) {
                mOxCustomerTm?.adClicked()
                mOxCustomerTm?.openFoxActivity(mTuiaBean?.activityUrl)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The BR SDK init and setCsjAdid run only while GeneralConst.mToken is empty; once a token
        // exists, both calls are skipped.
        if (GeneralConst.mToken.isEmpty()) {
            com.zenledor.android.mm.business.web.common.BrSdkManager.getInstance().initBrSdk(context, "21", "90", "YOUR_BR_SDK_APP_KEY", BusinessConstants.sCurrentUserInvitationCode, DeviceUtil.getImei(BusinessConstants.msaoaid))
            com.zenledor.android.mm.business.web.common.BrSdkManager.getInstance().setCsjAdid("945807933", "945807907", "945807879");
        }
        // Each ad object follows the same order: create it, set the listener, call loadAd with its
        // slot number and the invitation code, then call adExposed. onReceiveAd stores the parsed
        // bean later, so the click handlers see whatever has arrived by the time of the tap.
        mOxCustomerTm = FoxCustomerTm(activity)
        mOxCustomerTm?.setAdListener(object : FoxNsTmListener {
            override fun onFailedToReceiveAd(code: Int, message: String?) {
                // A failed load shows the SDK's message, or the numeric code as text when the
                // message is null.
                ToastUtil.showToast(message ?: code.toString())
            }

            override fun onAdActivityClose(p0: String?) {
            }

            override fun onReceiveAd(data: String?) {
                // Gson returns null for null input, so a null data string leaves the bean null and
                // keeps the red packet tap inert.
                mTuiaBean = com.google.gson.Gson().fromJson(data, TuiaDataBean::class.java)
            }
        })
        mOxCustomerTm?.loadAd(378869, BusinessConstants.sCurrentUserInvitationCode)
        // adExposed is called right after loadAd, before onReceiveAd has delivered anything.
        mOxCustomerTm?.adExposed()

        mOxCustomerTm2 = FoxCustomerTm(activity)
        mOxCustomerTm2?.setAdListener(object : FoxNsTmListener {
            override fun onFailedToReceiveAd(code: Int, message: String?) {
                ToastUtil.showToast(message ?: code.toString())
            }

            override fun onAdActivityClose(p0: String?) {
            }

            override fun onReceiveAd(data: String?) {
                mTuiaBean2 = com.google.gson.Gson().fromJson(data, TuiaDataBean::class.java)
            }
        })
        mOxCustomerTm2?.loadAd(378868, BusinessConstants.sCurrentUserInvitationCode)
        mOxCustomerTm2?.adExposed()

        mOxCustomerTm3 = FoxCustomerTm(activity)
        mOxCustomerTm3?.setAdListener(object : FoxNsTmListener {
            // Unlike the first two slots, failures on this third slot show nothing.
            override fun onFailedToReceiveAd(p0: Int, p1: String?) {
            }

            override fun onAdActivityClose(p0: String?) {
            }

            override fun onReceiveAd(data: String?) {
                // Only this listener checks for empty data before parsing, so an empty payload
                // leaves mTuiaBean3 at its previous value.
                if (!TextUtils.isEmpty(data)) {
                    mTuiaBean3 = com.google.gson.Gson().fromJson(data, TuiaDataBean::class.java)
                }
            }
        })
        mOxCustomerTm3?.loadAd(372039, BusinessConstants.sCurrentUserInvitationCode)
        mOxCustomerTm3?.adExposed()
    }

    /**
     * Showing a hidden fragment reloads user info. This covers show/hide switches, where onResume
     * does not run.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            lazyLoadData()
        }
    }

    /**
     * 加载数据
     */
    private fun lazyLoadData() {
        //刷新界面
        if (!mPresenter.isViewAttached) {
            // Attach only when not already attached, because resume, unhide and refresh events can
            // all call this repeatedly.
            mPresenter.attach(this)
        }

        mPresenter.getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so user info is fetched again each time the fragment comes back to
        // the foreground.
        lazyLoadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach in lazyLoadData; a later resume attaches again.
        mPresenter.detach()
    }

    @SuppressLint("SetTextI18n")
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        //保存用户信息
        BusinessConstants.mUser = userInfo

        this.mUserInfo = userInfo
        // A missing user or balance is shown as 0.00 through keepThirdSmallPoint, while a missing
        // gold value falls back to the literal "0".
        tv_cash.text = ConvertUtil.keepThirdSmallPoint(userInfo.user?.balance ?: 0.00)
        tv_gold.text = userInfo.user?.gold?.toString() ?: "0"

        //保存账号状态
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
        userInfo.user?.saveUserInfo()

        // Only status 3 routes to BlackUserActivity, and the balance and gold have already been
        // set on screen by then.
        if (BusinessConstants.sStatus == 3) {
            //跳到暂停使用界面
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(activity)
        }
    }

    override fun checkUpgradeResult(versionConfig: VersionConfig?) {

        hideLoading(mLoadingDialog)

        // A null config and a config with an empty downloadUrl are both treated as already up to
        // date.
        if (versionConfig == null || TextUtils.isEmpty(versionConfig.downloadUrl)) {
            //已是最新版本
            ToastUtil.showToast("已经是最新版本啦~")
        } else {
            activity?.runOnUiThread {
                val checkUpdateDialog = CheckUpdateDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), object : CheckUpdateDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        // The dialog reports the pressed button as its label string. "升级" stores
                        // the URL globally, opens NotificationUpdateActivity and sets isDownload;
                        // "关闭" posts a QuitEvent; any other label is ignored.
                        if (content == "升级") {
                            //开始升级
                            com.zenledor.android.mm.business.core.GeneralConst.UPDATA_DOWNLOAD_URL = versionConfig.downloadUrl
                            ToastUtil.showToast("开始下载...")

                            val intent = Intent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), NotificationUpdateActivity::class.java)
                            startActivity(intent)
                            com.zenledor.android.mm.business.core.GeneralConst.isDownload = true
                        } else if (content == "关闭") {
                            org.greenrobot.eventbus.EventBus.getDefault().post(QuitEvent())
                        }
                    }
                })
                checkUpdateDialog.show()
                // fillData is called after show, on the same dialog instance.
                checkUpdateDialog.fillData(versionConfig)
            }
        }
    }

    override fun onFailed(msg: String) {

        // Each presenter callback hides mLoadingDialog first; hideLoading receives the field even
        // when no dialog was ever created.
        hideLoading(mLoadingDialog)
        showToast(this, msg)
    }

    override fun bindMasterIDResult(masterID: String, success: Boolean, msg: String) {

        hideLoading(mLoadingDialog)

        // On success, user info is requested again so the screen reflects the new binding.
        if (success) {
            //更新用户数据
            mPresenter.getUserInfo()

            com.umeng.analytics.MobclickAgent.onEvent(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), "102206")
            ToastUtil.showToast(getString(R.string.bind_success))
        } else {
            ToastUtil.showToast(msg)
        }
    }

    /**
     * 邀请码绑定提示框
     */
    private var mInvitationCodeBindDialog: com.zenledor.android.mm.business.widgets.dialogs.InvitationCodeBindDialog? = null

    override fun useEventBus() = true

    /**
     * Delivered on the main thread, because lazyLoadData leads to view updates through the
     * presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoRefreshEvent(event: UserInfoRefreshEvent) {
        lazyLoadData()
    }

    /**
     * 显示进度提示
     */
    private fun showProgressDialog() {

        // An existing dialog is reused and shown again only if hidden; showLoading creates one
        // only the first time.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog?.show()
            }
            return
        }
        mLoadingDialog = com.zenledor.android.mm.business.core.showLoading(this)
    }

    override fun onDestroy() {
        // Each ad object is destroyed before super.onDestroy, and safe calls skip any that were
        // never created.
        mOxCustomerTm?.destroy()
        mOxCustomerTm2?.destroy()
        mOxCustomerTm3?.destroy()
        super.onDestroy()
    }
}
