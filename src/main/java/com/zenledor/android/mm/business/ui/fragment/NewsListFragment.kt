package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_income_detail.*

/**
 *   @描述：一个新闻频道的列表；接口中没有新闻列表，只显示空页面
 */
class NewsListFragment : BaseFragment() {

    override fun getLayoutID() = R.layout.fragment_income_detail

    override fun initView() {
        refreshLayout.setEnableRefresh(false).setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setRecycledViewPool(NEWS_LIST_RECYCLER_VIEW_POOL)
        recyclerView.adapter = HomeAdapter(null).apply {
            setEmptyView(ViewUtil.generateEmptyView("暂无${arguments?.getString("title")}新闻"))
        }
    }

    override fun initData() {}

    companion object {
        // Shared by every channel page, so news item views are reused across tabs.
        val NEWS_LIST_RECYCLER_VIEW_POOL = RecyclerView.RecycledViewPool()

        fun getInstance(title: String, channelId: Int) = NewsListFragment().apply {
            // The channel id has no use while no news source is wired.
            arguments = Bundle().apply { putString("title", title) }
        }
    }
}
