/*
 * Static activity rules screen. It only colours the status bar, styles the title bar and sets the
 * back button's text and close action, and there is no data to load.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R

/**
 * @describe 活动规则界面
 */
@Route(path = "/business/EarlyRuleActivity")
class EarlyRuleActivity : BaseActivity() {
    override fun getLayoutID(): Int = R.layout.activity_early_rule

    override fun initView() {
        setupBars()
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        // The status bar margin goes on rl_bar, while the white background below is set on a
        // separate ll_title_bar view.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rl_bar))
        BarUtils.setStatusBarLightMode(this, true)

        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))

        findViewById<TextView>(R.id.tv_back).run {
            text = "活动规则"
            setOnClickListener { finish() }
        }
    }

    /**
     * Left empty because the rules content comes entirely from the layout.
     */
    override fun initData() {
    }
}
