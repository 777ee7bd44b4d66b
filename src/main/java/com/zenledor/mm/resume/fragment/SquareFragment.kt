/*
 * Fills the job-square tab with a fixed title and an empty-state text; passing no back hides the
 * arrow.
 */
package com.zenledor.mm.resume.fragment

import com.zenledor.android.common.base.BaseFragment
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.fillPage

class SquareFragment : BaseFragment() {

    override fun getLayoutID() = R.layout.resume_page

    override fun initView() = fillPage(view!!, "求职广场", "暂无求职信息")

    override fun initData() {}
}
