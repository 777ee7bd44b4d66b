/*
 * One tab of the high-value task progress screen. Its rows are pushed in from outside through
 * refreshData, and it loads nothing itself, with pull gestures turned off. getInstance puts the
 * tab title in the arguments, and initView reads it back for the empty-view text.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskProcessBean
import com.zenledor.android.mm.business.ui.adapter.HighTaskProcessListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_income_detail.*

/**
 *   @描述：高额任务进度的一个分页（审核中/已完成/未通过），数据由 HighTaskProcessActivity 填入
 */
class HighTaskProcessListFragment : BaseFragment() {

    // Kept outside the view, so refreshData works before the page has been created.
    private val mAdapter = HighTaskProcessListAdapter()

    override fun getLayoutID() = R.layout.fragment_income_detail

    override fun initView() {
        refreshLayout.setEnableRefresh(false).setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // The empty text embeds the tab title; for example, title "审核中" gives "暂无审核中任务".
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无${arguments?.getString("title")}任务"))
    }

    override fun initData() {}

    // setNewData replaces the whole list with the given rows rather than appending.
    fun refreshData(data: MutableList<HighTaskProcessBean>) = mAdapter.setNewData(data)

    companion object {
        // The title travels in arguments, so it is still there when the system recreates the
        // fragment.
        fun getInstance(title: String) = HighTaskProcessListFragment().apply {
            arguments = Bundle().apply { putString("title", title) }
        }
    }
}
