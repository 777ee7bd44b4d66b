/*
 * Fills the job-search screen with a fixed title and an empty-state text; its back arrow finishes
 * it.
 */
package com.zenledor.mm.resume.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R

class JobActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.resume_page

    override fun initView() = fillPage(window.decorView, "我的求职", "暂无求职记录") { finish() }

    override fun initData() {}
}
