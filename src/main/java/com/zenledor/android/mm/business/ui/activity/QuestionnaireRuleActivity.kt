/*
 * Shows the rules screen that the questionnaire list's rule button opens through its route. Apart
 * from the layout, only the title bar is set up, with a back arrow that closes the screen.
 */
package com.zenledor.android.mm.business.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.activity_questionnaire_rule.*

/**
 * <pre>
 *     desc   : 问卷调查规则 Activity
 * </pre>
 */
@Route(path = "/business/QuestionnaireRuleActivity")
class QuestionnaireRuleActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.activity_questionnaire_rule

    override fun initData() {
    }

    override fun initView() {

        setupBars()

    }

    // Uses the same white status bar, light mode and status-bar top margin as the questionnaire
    // list, so both screens look alike.
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "活动规则"
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setTextColor(resources.getColor(R.color.color_333333))

        tv_back.setOnClickListener { finish() }
    }
}
