/*
 * Shows a two-tab step-challenge screen: initView styles the title bar, fills the tab strip from
 * mTitles and swaps the page's images, colours and texts whenever a tab is selected. mCurrentTab
 * is the only state shared between the tab listener, which writes it, and the pay button handler,
 * which reads it. Only on the first tab does the pay button open EarlySignDialog, which can chain
 * into a success dialog. The record and rule icons open other screens through ARouter paths, and
 * onDestroy detaches the presenter.
 */
package com.zenledor.android.mm.business.ui.activity

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.presenter.CommonQuestionPresenter
import com.zenledor.android.mm.business.widgets.dialogs.EarlySignDialog
import com.zenledor.android.mm.business.widgets.dialogs.EarlySignSuccessDialog
import kotlinx.android.synthetic.main.activity_step.*

@Route(path = "/business/StepActivity")
class StepActivity : BaseActivity() {

    // Starts at 0 to match the first tab and changes only in onTabSelect; the pay click handler
    // decides what to do from this value.
    internal var mCurrentTab = 0
    // The order here fixes the tab positions: index 0 gets the first branch of onTabSelect and
    // index 1 gets the else branch.
    private val mTitles = arrayOf("3000步赛", "5000步赛")
    // Created lazily on its first access, which in this class happens only in onDestroy.
    private val mPresenter by lazy { CommonQuestionPresenter() }

    override fun getLayoutID(): Int {
        return R.layout.activity_step
    }

    override fun initView() {
        setupBars()
        step_tabLayout.setTabData(mTitles)
        step_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mCurrentTab = position
                // Any position other than 0 takes the else branch, so a third title in mTitles
                // would reuse the second tab's look.
                if (position == 0) {
                    top_iv.setBackgroundResource(R.drawable.bg_walk_pic2)
                    // The page background colour changes with the header image so that the whole
                    // scroll area matches the selected tab.
                    step_scroll.setBackgroundColor(resources.getColor(R.color.color_799A5A))
                    iv_today.setBackgroundResource(R.drawable.icon_process_video)
                    tv_today_title.text = "看视频报名"
                    tv_tomorrow_title.text = "3000步达标"
                    tv_pay_top.text = "看视频报名"
                    tv_pay_bottom.text = "达标后最低奖励1000金币"
                } else {
                    top_iv.setBackgroundResource(R.drawable.bg_walk_pic3)
                    step_scroll.setBackgroundColor(resources.getColor(R.color.color_598FA6))
                    iv_today.setBackgroundResource(R.drawable.icon_process_pay)
                    tv_today_title.text = "支付契约金"
                    tv_tomorrow_title.text = "5000步达标"
                    tv_pay_top.text = "立即报名(10000金币)"
                    tv_pay_bottom.text = "参赛满5000步瓜分奖金"
                }
            }

            // Reselecting the current tab is ignored, so the views and mCurrentTab stay as they
            // were.
            override fun onTabReselect(position: Int) {

            }
        })

        ll_pay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // On the second tab (mCurrentTab == 1) a click does nothing.
                if (mCurrentTab == 0) {
                    //看视频报名
                    EarlySignDialog(this@StepActivity, object : EarlySignDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            // The success dialog appears only when the dialog commits with exactly
                            // this literal; any other content shows nothing further.
                            if (content == "支付") {
                                EarlySignSuccessDialog(this@StepActivity).show()
                            }
                        }
                    }).show()
                }

            }
        })

        iv_record.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //军功簿
                ARouter.getInstance().build("/business/MilitaryActivity").navigation(this@StepActivity)
            }
        })

        iv_rule.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //规则
                ARouter.getInstance().build("/business/EarlyRuleActivity").navigation(this@StepActivity)
            }
        })
    }

    // A white status bar set to light mode gets dark icons, and the top margin pushes ll_title_bar
    // below the status bar so the two do not overlap.
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "早起打卡挑战赛"
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The back text closes the screen directly with finish().
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching happens after super.onDestroy(), so the presenter is released while the
        // activity is being torn down.
        mPresenter.detach()
    }

    // Left empty because all setup runs in initView.
    override fun initData() {

    }
}
