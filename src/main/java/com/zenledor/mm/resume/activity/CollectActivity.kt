/*
 * Fills the favourites screen with a fixed title and an empty-state text; its back arrow finishes
 * the activity.
 */
package com.zenledor.mm.resume.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.mm.resume.R

class CollectActivity : BaseActivity() {

    override fun getLayoutID() = R.layout.resume_page

    override fun initView() = fillPage(window.decorView, "我的收藏", "暂无收藏") { finish() }

    override fun initData() {}
}
