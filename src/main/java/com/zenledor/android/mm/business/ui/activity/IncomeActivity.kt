/*
 * Shows an account-statistics screen with four income figures: task, invite, gold and red packet.
 * initData attaches IncomePresenter and requests the details once, and the result arrives through
 * getIncomeDetailSuccess. Unlike a resume-driven screen, these figures are not reloaded when the
 * user returns.
 */
package com.zenledor.android.mm.business.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.IncomeContract
import com.zenledor.android.mm.business.mvp.model.bean.IncomeBean
import com.zenledor.android.mm.business.mvp.presenter.IncomePresenter
import kotlinx.android.synthetic.main.activity_income.*

/**
 * @Description 账户统计
 */
@Route(path = "/business/IncomeActivity")
class IncomeActivity : BaseActivity(), IncomeContract.View{

    val mPresenter: IncomePresenter by lazy { IncomePresenter() }

    // A null response leaves all four TextViews untouched. Otherwise each value is rendered
    // through a string template, so a number such as 1.5 appears as "1.5".
    override fun getIncomeDetailSuccess(data: IncomeBean?) {
        data?.let {
            tv_task_money.text = "${it.task}"
            tv_invite_money.text = "${it.invite}"
            tv_gold_money.text = "${it.gold}"
            tv_packet_money.text = "${it.hongbao}"
        }
    }

    // Failures only show the message as a toast, so the fields keep their layout defaults.
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getLayoutID(): Int = R.layout.activity_income

    override fun initView() {
        setupBars()
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)

        tv_back.text = "账户统计"
        tv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // The view is attached before the request so that the callback has a view to deliver to.
        mPresenter.attach(this)
        mPresenter.getIncomeDetail()
    }

}
