/*
 * Shows the first page of one news channel. initData fetches page 1 for the channel id in the
 * arguments and wraps each item in an AppTaskInfo, whose item type picks HomeAdapter's layout.
 * Pull-to-refresh and load-more are turned off, so gestures never reload the list. Every channel
 * page shares one static recycled-view pool, which is cleared only when the activity finishes or
 * is recreated.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_income_detail.*

/**
 *   @描述：一个新闻频道的列表: the server's news of the channel, one picture or three a row
 */
class NewsListFragment : BaseFragment() {

    private val mAdapter = HomeAdapter(null)
    private var mDisposable: Disposable? = null

    override fun getLayoutID() = R.layout.fragment_income_detail

    override fun initView() {
        refreshLayout.setEnableRefresh(false).setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Sharing the pool lets item views made for one channel be reused by another channel
        // instead of being inflated again.
        recyclerView.setRecycledViewPool(NEWS_LIST_RECYCLER_VIEW_POOL)
        recyclerView.adapter = mAdapter.apply {
            setEmptyView(ViewUtil.generateEmptyView("暂无${arguments?.getString("title")}新闻"))
        }
    }

    override fun initData() {
        // A missing channel argument falls back to 0, and only page 1 is ever requested.
        mDisposable = Api.apiService.getNewsList(arguments?.getInt("channel") ?: 0, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!response.success()) ToastUtil.showToast(response.msg)
                else mAdapter.setNewData(response.data.orEmpty().map { news ->
                    AppTaskInfo().apply {
                        newsData = news
                        // Three or more images choose the group layout and fewer choose the
                        // small-image layout; for example, 2 images give ITEM_TYPE_SMALL_IMG.
                        mItemType = if (news.imageList.size >= 3) HomeAdapter.ITEM_TYPE_GROUP_IMG else HomeAdapter.ITEM_TYPE_SMALL_IMG
                    }
                })
            }, { ToastUtil.showToast(NetworkUtil.extractNetworkErrorMsg(it)) })
    }

    override fun onDestroyView() {
        mDisposable?.dispose()
        activity?.let {
            // The pool is static and would otherwise keep this activity's item views after the
            // activity is gone. A page destroyed while the activity lives on, as when tabs change,
            // leaves the pool to the other channels.
            if (it.isFinishing || it.isChangingConfigurations) NEWS_LIST_RECYCLER_VIEW_POOL.clear()
        }
        super.onDestroyView()
    }

    companion object {
        // Shared by every channel page, so news item views are reused across tabs.
        val NEWS_LIST_RECYCLER_VIEW_POOL = RecyclerView.RecycledViewPool()

        /**
         * Title and channel travel in arguments, so they survive the system recreating the
         * fragment.
         */
        fun getInstance(title: String, channelId: Int) = NewsListFragment().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putInt("channel", channelId)
            }
        }
    }
}
