/*
 * Fills the home tab with a fixed title and an empty-state text; passing no back hides the arrow.
 */
package com.zenledor.mm.resume.fragment

import com.zenledor.android.common.base.BaseFragment
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.fillPage

class HomeFragment : BaseFragment() {

    override fun getLayoutID() = R.layout.resume_page

    override fun initView() = fillPage(view!!, "首页", "暂无职位信息")

    override fun initData() {}
}
