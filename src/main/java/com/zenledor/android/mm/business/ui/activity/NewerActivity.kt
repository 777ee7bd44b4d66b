/*
 * Runs the newcomer task screen, which shows phone and WeChat binding, progress on app and game
 * tasks, and a one-time withdrawal button. initData attaches the presenter and requests task info.
 * The presenter answers through the NewerContract.View callbacks below, and each callback hides
 * the shared loading dialog before it updates the widgets. Binding state is read from and written
 * to the SharedPreUtil keys "phone" and "open_id". checkUiState combines those keys with the
 * cached mOneInfo to decide whether withdrawal is allowed, so it can only run after task info has
 * arrived.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.app.AlertDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.NewerContract
import com.zenledor.android.mm.business.mvp.model.bean.OneInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.AppsTaskTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.presenter.NewerPresenter
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.PhoneBindDialog
import com.zenledor.android.mm.business.widgets.dialogs.RebindDialog
import com.zenledor.android.mm.business.widgets.dialogs.WechatDialog
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

import kotlinx.android.synthetic.main.activity_newer.*

import org.greenrobot.eventbus.EventBus

/**
 * 描述： 任务新手
 */
@Route(path = "/business/NewerActivity")
class NewerActivity : BaseActivity(), NewerContract.View {

    /**
     * Holds the task info from the last successful getOneInfo; it is null until then, and
     * checkUiState dereferences it with !!.
     */
    private var mOneInfo: OneInfo? = null
    private val mPresenter by lazy { NewerPresenter() }
    /**
     * One dialog is shared by every request, and showProgress checks isShowing so that overlapping
     * requests never call show twice.
     */
    private val mLoadingDialog by lazy { LoadingDialog(this) } //加载框
    /**
     * Assigned outside this class; bindPhoneSuccess dismisses it when it is set.
     */
    var mPhoneBindDialog: PhoneBindDialog? = null //绑定对话框
    /**
     * bindPhoneSuccess saves this value, not its phone argument, under "phone", so it must hold
     * the number before the bind succeeds.
     */
    var mPhone = "" //手机号码
    /**
     * Set by WeChatLoginCallBack before bindWeChat; the rebind path in bindWeChatFailed
     * dereferences it with !!.
     */
    var mWechatInfo: AuthUserInfo? = null //微信信息

    override fun getLayoutID(): Int = R.layout.activity_newer

    override fun initView() {
        setupBars()
        // 手机绑定按钮
        if (SharedPreUtil.getString("phone").isEmpty()) {
            tv_phone.isEnabled = true
            tv_phone.setBackgroundResource(R.drawable.bind_btn_enable_bg)
            tv_phone.text = "去绑定"
        } else {
            tv_phone.isEnabled = false
            tv_phone.setBackgroundResource(R.drawable.bind_btn_disable_bg)
            tv_phone.text = "已绑定"
        }
        tv_phone.setOnClickListener(PhoneBindClickListener(this))

        //底部导航栏tab顺序
        val configTabSeq = BusinessConstants.config?.market?.tabSeq!!
        // Tab positions follow the comma list; for example, "home,cpa,game" gives cpa the index 1,
        // and indexOf returns -1 for a name that is not in the list.
        val tabString = configTabSeq.split(",")

        //去赚赏
        rl_app.setOnClickListener {
            // Closes this screen and tells the main screen through EventBus to switch to the cpa
            // tab and then to its app sub-tab.
            finish()
            EventBus.getDefault().post(MainTabEvent(tabString.indexOf("cpa")))
            EventBus.getDefault().post(AppsTaskTabEvent(AppsTaskTabEvent.TAB_APP))
        }

        //去挑战
        rl_game.setOnClickListener {
            finish()
            EventBus.getDefault().post(MainTabEvent(tabString.indexOf("game")))
        }

        // 微信绑定按钮
        if (SharedPreUtil.getString("open_id").isEmpty()) {
            tv_wx.isEnabled = true
            tv_wx.setBackgroundResource(R.drawable.bind_btn_enable_bg)
            tv_wx.text = "去绑定"
        } else {
            tv_wx.isEnabled = false
            tv_wx.setBackgroundResource(R.drawable.bind_btn_disable_bg)
            tv_wx.text = "已绑定"
        }
        tv_wx.setOnClickListener(WeChatBindClickListener(this))

        //提现按钮
        tv_withdraw.setOnClickListener {
            // This click can only happen after checkUiState has enabled the button.
            mPresenter.withdrawToOne()
            showProgress()
        }
    }

    /**
     * 设置标题栏
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        // Pushes the title bar down by the status bar height so that it is not drawn under the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "新手任务"
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // Attaching has to come before the request so that the result can reach this view.
        mPresenter.attach(this)
        mPresenter.getOneInfo()
        showProgress()
    }

    /**
     * 显示加载框
     */
    private fun showProgress() {
        if (!mLoadingDialog.isShowing)
            mLoadingDialog.show()
    }

    /**
     * 微信绑定
     */
    fun bindWeChat(userInfo: AuthUserInfo) {
        mPresenter.bindWeChat(userInfo)
        showProgress()
    }

    override fun bindPhoneSuccess(phone: String) {
        hideLoading(mLoadingDialog)
        mPhoneBindDialog?.dismiss()

        //改变控件样式
        tv_phone.isEnabled = false
        tv_phone.setBackgroundResource(R.drawable.bind_btn_disable_bg)
        tv_phone.text = "已绑定"
        SharedPreUtil.putString("phone", mPhone)

        //若已获取新手任务信息，则刷新页面
        if (mOneInfo != null) {
            checkUiState()
        }
    }

    override fun bindPhoneFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun bindWeChatSuccess(userInfo: AuthUserInfo) {
        hideLoading(mLoadingDialog)

        //改变控件样式
        tv_wx.isEnabled = false
        tv_wx.setBackgroundResource(R.drawable.bind_btn_disable_bg)
        tv_wx.text = "已绑定"
        SharedPreUtil.putString("open_id", userInfo.openId)
        SharedPreUtil.putString("avatar", userInfo.avatarUrl)
        SharedPreUtil.putString("nick_name", userInfo.nickName)
        // Stored as true only when the gender string is exactly "0".
        SharedPreUtil.putBoolean("gender", userInfo.gender == "0")

        //若已获取新手任务信息，则刷新页面
        if (mOneInfo != null) {
            checkUiState()
        }
    }

    override fun bindWeChatFailed(msg: String, code: Int) {
        hideLoading(mLoadingDialog)
        // For code 4016 there is a two-step confirmation: choosing 重新绑定 opens RebindDialog, and
        // choosing 确认 there starts rebindWechat with the saved WeChat info. Any other code only
        // shows a toast.
        if (code == 4016) {
            WechatDialog(this, object : WechatDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if (content == "重新绑定") {
                        RebindDialog(this@NewerActivity, object : RebindDialog.OnBtnClickListener {
                            override fun commit(content: String) {
                                if (content == "确认") {
                                    showProgress()
                                    mPresenter.rebindWechat(mWechatInfo!!)
                                }
                            }
                        }).show()
                    }
                }
            }).show()
        } else {
            ToastUtil.showToast(msg)
        }
    }

    override fun rebindWechatFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun rebindWechatSuccess(userInfo: AuthUserInfo) {
        hideLoading(mLoadingDialog)
        // The dialog cannot be cancelled, so the button is the only way out; it posts QuitEvent
        // and then closes this screen.
        AlertDialog.Builder(this).setMessage("账号找回成功，请退出后重新登录")
                .setCancelable(false).setPositiveButton("好") { dialog, which ->
                    EventBus.getDefault().post(QuitEvent())
                    finish()
                }
                .create()
                .show()
    }

    override fun sendVerifyCodeSuccess() {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("验证码已发送")

    }

    override fun sendVerifyCodeFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun withdrawOneSuccess() {
        ToastUtil.showToast("提现成功")
        hideLoading(mLoadingDialog)
        //修改控件样式
        tv_withdraw.text = "已提现"
        tv_withdraw.isEnabled = false
        tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_cccccc))
    }

    override fun withdrawOneFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun getOneInfo(info: OneInfo) {
        hideLoading(mLoadingDialog)
        mOneInfo = info
        checkUiState()
    }

    override fun getOneInfoFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    private fun checkUiState() {
        //应用进度（最多只显示完成100%）
        val appFinish = if (mOneInfo!!.cpaFinish >= mOneInfo!!.cpaAll) mOneInfo!!.cpaAll else mOneInfo!!.cpaFinish
        val appAll = mOneInfo!!.cpaAll
        tv_app_process.text = "已完成（$appFinish/$appAll）"

        //游戏进度（最多只显示完成100%）
        val gameFinish = if (mOneInfo!!.cplFinish >= mOneInfo!!.cplAll) mOneInfo!!.cplAll else mOneInfo!!.cplFinish
        val gameAll = mOneInfo!!.cplAll
        tv_game_process.text = "已完成（$gameFinish/$gameAll）"

        //提现按钮
        if (mOneInfo!!.state) { //已提现
            tv_withdraw.text = "已提现"
            tv_withdraw.isEnabled = false
            tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_cccccc))
        } else {
            tv_withdraw.text = "提现到微信零钱"
            val phone = SharedPreUtil.getString("phone")
            val openId = SharedPreUtil.getString("open_id")
            // Withdrawal needs both stored bindings and both task groups complete. Because the
            // counts are capped, >= is true exactly when finished equals the total.
            if (phone.isNotEmpty() && openId.isNotEmpty()
                && appFinish >= appAll && gameFinish >= gameAll) { //可提现
                tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_fa6450))
                tv_withdraw.isEnabled = true
            } else { //不可提现
                tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_cccccc))
                tv_withdraw.isEnabled = false
            }
        }
    }
}
