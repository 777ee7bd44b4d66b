/*
 * A settings screen that shows the current user's avatar, display name and invitation code, and
 * sends taps on its rows to other screens through ARouter. Most row taps also log a Umeng event.
 * initData attaches the presenter and asks it for user info. The success callback stores that info
 * in the shared BusinessConstants fields and in mUserInfo, updates the master-ID row, and routes
 * status-3 users to a blacklist screen. The master-ID binding dialog can open only after that info
 * has arrived. A successful bind updates the row and fetches the user info again.
 */
package com.zenledor.android.mm.business.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.MineContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.mvp.presenter.MinePresenter
import com.zenledor.android.mm.business.widgets.dialogs.InvitationCodeBindDialog

/**
 * 个人资料设置
 */
@Route(path = "/business/SettingActivity")
class SettingActivity : BaseActivity(), MineContract.View {

    /**
     * Created on first use, and attached to this view in initData before any request is made.
     */
    private val mPresenter: MinePresenter by lazy { MinePresenter() }

    /**
     * The one dialog instance is kept so that repeated taps reuse it instead of stacking new
     * dialogs.
     */
    private var mInvitationCodeBindDialog: InvitationCodeBindDialog? = null
    /**
     * Stays null until the first getUserInfoSuccess, so master-row taps do nothing before then.
     */
    private var mUserInfo: UserInfo? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        setupBars()
        findViewById<Button>(R.id.bt_logout).setOnClickListener {
            ARouter.getInstance().build("/business/LogoutActivity").navigation(this)
        }
    }

    private fun setupBars() {
        val activity = this

        // The top margin pushes the title bar below the status bar, which is tinted and given dark
        // icons.
        BarUtils.setStatusBarColor(activity, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(activity, true)//设置状态栏字体 黑色
        findViewById<TextView>(R.id.tv_back).text = "设置"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() } // title返回键

        // An empty stored avatar address falls back to the default head drawable. Otherwise the
        // image is loaded with corner value 15, using that same drawable as its placeholder.
        val avatar = SharedPreUtil.getString("avatar")
        if (avatar.isNotEmpty()) {
            ImageLoader.loadRoundImage(avatar, findViewById(R.id.iv_avatar), 15, R.drawable.home_bullet_icon_head)
        } else {
            findViewById<ImageView>(R.id.iv_avatar).setBackgroundResource(R.drawable.home_bullet_icon_head)
        }

        // 有昵称时展示昵称，否则展示 用户+标识
        val nickname = BusinessConstants.mUser?.user?.nickname
        // This reads the shared mUser, which may still hold data from an earlier fetch or be null
        // on first open. For example, a null nickname with code AB12 shows 用户AB12.
        findViewById<TextView>(R.id.tv_name).setText(

                if (!nickname.isNullOrEmpty()) {
                    nickname
                } else {
                    "用户${BusinessConstants.sCurrentUserInvitationCode}"
                })

        // 标识
        findViewById<TextView>(R.id.tv_id).setText(BusinessConstants.sCurrentUserInvitationCode)
        // 收入
        findViewById<RelativeLayout>(R.id.rl_income).setOnClickListener {
            // The event is logged against the current top activity before navigation.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402006")
            ARouter.getInstance().build("/business/IncomeActivity").navigation(this)
        }


        // 协议
        findViewById<RelativeLayout>(R.id.rl_protocol).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402001")
            // WebActivity receives the page address under the key web_fragment_url_key.
            ARouter.getInstance().build("/business/WebActivity")
                    .withString("web_fragment_url_key", "http://cdn.example/answer/static-page/user-agreement.html")
                    .navigation(this)
        }
        // 隐私
        findViewById<RelativeLayout>(R.id.rl_privacy).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402002")
            ARouter.getInstance().build("/business/WebActivity")
                    .withString("web_fragment_url_key", "http://cdn.example/answer/static-page/privacy-policy.html")
                    .navigation(this)
        }
        // 关于我们
        findViewById<RelativeLayout>(R.id.rl_about).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402003")
            ARouter.getInstance().build("/business/AboutActivity").navigation(this)
        }
        // 答题策略
        findViewById<RelativeLayout>(R.id.rl_feedback).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402004")
            ARouter.getInstance().build("/business/TacticActivity").navigation(this)
        }

        // 填写师傅ID
        findViewById<RelativeLayout>(R.id.rl_master).setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "402005")
            // This does nothing while user info is unloaded. The dialog opens only when masterId
            // is empty.
            mUserInfo?.let {
                if (it.masterId.isNotEmpty()) {

                    //已填写过师傅ID
                } else {
                    showFillMasterIdDialog()
                }
            }
        }
    }

    private fun showFillMasterIdDialog() {
        // If a dialog already exists, it is shown only when hidden, and the early return keeps a
        // second one from being built.
        mInvitationCodeBindDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
            return
        }
        // The entered text goes to the presenter, and the outcome comes back through
        // bindMasterIDResult.
        mInvitationCodeBindDialog = InvitationCodeBindDialog(this, object : InvitationCodeBindDialog.OnBtnClickListener {
            override fun commit(content: String) {
                mPresenter.bindMasterID(content)
            }
        })
        mInvitationCodeBindDialog?.show()
    }

    override fun initData() {
        // This guard keeps the presenter from attaching twice if initData runs again.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }
        mPresenter.getUserInfo()
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // Updating the shared fields lets other screens see the new data. sStatus falls back to 0
        // when the user object is missing.
        BusinessConstants.mUser = userInfo
        mUserInfo = userInfo
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
        userInfo.user?.saveUserInfo()

        // When a master is bound, the ID text replaces the arrow icon. When none is bound, the
        // arrow is restored and the text is hidden.
        if (mUserInfo!!.masterId.isNotEmpty()) {
            findViewById<ImageView>(R.id.iv_master).visibility = View.GONE
            findViewById<TextView>(R.id.tv_master).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_master).text = mUserInfo!!.masterId
        } else {
            findViewById<ImageView>(R.id.iv_master).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_master).visibility = View.GONE
        }

        // 黑名单用户
        if (BusinessConstants.sStatus == 3) {
            // The blacklist screen is opened after the row has been updated, and this activity is
            // not finished.
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)
        }
    }

    /**
     * Presenter failures appear only as a toast.
     */
    override fun onFailed(msg: String) {
        showToast(msg)
    }

    /**
     * On success, the row shows the submitted ID at once, while the refetch replaces mUserInfo.
     * Once the new info arrives, later taps will not reopen the dialog.
     */
    override fun bindMasterIDResult(masterID: String, success: Boolean, msg: String) {
        if (success) {
            mPresenter.getUserInfo()
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102206")
            ToastUtil.showToast(getString(R.string.bind_success))
            findViewById<TextView>(R.id.tv_master).text = masterID
            findViewById<TextView>(R.id.tv_master).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_master).visibility = View.GONE
        } else {
            ToastUtil.showToast(msg)
        }
    }

    override fun checkUpgradeResult(versionConfig: VersionConfig?) {
    }
}
