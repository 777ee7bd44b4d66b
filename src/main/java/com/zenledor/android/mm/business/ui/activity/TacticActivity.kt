/*
 * Shows a static guide screen from activity_tactic: initView only colours the status bar, offsets
 * the title bar below it, sets the title text and makes the back text close the activity.
 */
package com.zenledor.android.mm.business.ui.activity

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.activity_tactic.*

@Route(path = "/business/TacticActivity")
class TacticActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_tactic
    }

    override fun initView() {
        setupBars()
    }

    // addMarginTopEqualStatusBarHeight keeps ll_title_bar clear of the status bar, and light mode
    // switches the status bar icons to a dark colour.
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        tv_back.text = "试玩攻略"
        tv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
    }

    // Nothing to load, because the layout holds all of the content.
    override fun initData() {

    }
}
