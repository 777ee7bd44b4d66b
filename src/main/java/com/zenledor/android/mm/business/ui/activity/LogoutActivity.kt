/*
 * Asks the user to confirm leaving the account: the continue button sends the request through
 * LogoutPresenter, and the cancel and back buttons just close the screen. initData attaches the
 * presenter, which answers through logoutUserSuccess or logoutUserFailed. On success the value
 * stored under key_token is overwritten and a LogoutDialog is shown. On failure the message is
 * toasted and the screen stays open.
 */
package com.zenledor.android.mm.business.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.LogoutContract
import com.zenledor.android.mm.business.mvp.presenter.LogoutPresenter
import com.zenledor.android.mm.business.widgets.dialogs.LogoutDialog
import kotlinx.android.synthetic.main.activity_logout.*

@Route(path = "/business/LogoutActivity")
class LogoutActivity : BaseActivity(), LogoutContract.View {

    //presenter
    private val mPresenter by lazy {
        LogoutPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_logout
    }

    override fun initView() {
        this.setupBars()
        this.tv_continue.setOnClickListener {
            //注销
            this.mPresenter.logoutUser()
        }
        this.tv_cancel.setOnClickListener {
            this.finish()
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        this.tv_back.text = "账号注销"
        this.tv_back.setOnClickListener {
            this.finish()
        }
    }

    override fun logoutUserSuccess() {
        //清空token
        SharedPreUtil.putString("key_token", "")
        // 注销成功后弹窗
        val logoutSuccessDialog = LogoutDialog(this@LogoutActivity)
        // This method does not finish the activity itself.
        logoutSuccessDialog.show()
    }

    override fun logoutUserFailed(msg: String) {
        // The stored token is left unchanged on failure, so the user can tap continue again.
        ToastUtil.showToast(msg)
    }

    override fun initData() {
        // The presenter must be attached before logoutUser is called, since its results come back
        // through this view.
        this.mPresenter.attach(this)
    }
}
