/*
 * Shows an about screen, routed at the path below, with the app version and a title bar whose back
 * label closes the screen. The layout comes from getLayoutID, the views are filled in by initView,
 * and initData is empty.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R

@Route(path = "/business/AboutActivity")
class AboutActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        setupBars()
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // The version name gets a "V" prefix, so a version name of 2.1.0 is shown as V2.1.0.
        tvVersion.text = "V" + AppUtils.getAppVersionName()
    }

    override fun initData() {

    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        val viewById = findViewById<RelativeLayout>(R.id.ll_title_bar)
        // Adds a top margin equal to the status bar height, which pushes the title bar below the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(viewById)
        BarUtils.setStatusBarLightMode(this, true)
        val tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack.text = "关于我们"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }
}
