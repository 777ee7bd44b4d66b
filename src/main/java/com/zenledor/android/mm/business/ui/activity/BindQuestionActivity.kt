/*
 * Shows a screen, routed at the path below, with a colored status bar and a title bar labelled
 * with the common questions string. Tapping that label hides the soft keyboard and then closes the
 * screen.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R

@Route(path = "/business/BindQuestionActivity")
class BindQuestionActivity : BaseActivity() {

    override fun getLayoutID(): Int {
        return R.layout.activity_bind_question
    }

    override fun initView() {
        val viewById = findViewById<RelativeLayout>(R.id.ll_title_bar)
        BarUtils.addMarginTopEqualStatusBarHeight(viewById)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        // The back TextView also serves as the screen title: its text is the heading, and a tap on
        // it leaves the screen.
        val tvBack = findViewById<TextView>(R.id.tv_back)
        tvBack.text = getString(R.string.common_questions)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            finish()
        }
    }

    override fun initData() {

    }
}
