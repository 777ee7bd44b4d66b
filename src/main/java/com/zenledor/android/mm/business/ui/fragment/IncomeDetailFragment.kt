/*
 * Pages through the user's income records. initData and pull-to-refresh ask for page 1, load-more
 * asks for the page after mCurrentPageIndex, and fetchData merges each response into the adapter.
 * Each new fetch disposes the previous request, so only one is ever live. The last request is
 * disposed in onDestroyView.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.mm.business.ui.adapter.IncomeDetailAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_income_detail.*

/**
 *   @描述：我的收益明细列表，按页加载
 */
class IncomeDetailFragment : BaseFragment() {

    private val mAdapter = IncomeDetailAdapter()

    // One-based page number of the last page shown.
    private var mCurrentPageIndex = 1

    private var mDisposable: Disposable? = null

    override fun getLayoutID() = R.layout.fragment_income_detail

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无收益记录"))
        refreshLayout.setOnRefreshListener { fetchData(1) }
        // For example, after page 3 has been shown, load-more asks for page 4.
        refreshLayout.setOnLoadMoreListener { fetchData(mCurrentPageIndex + 1) }
    }

    override fun initData() = fetchData(1)

    // Page 1 replaces the list; a later page is appended and becomes the current one when it holds rows.
    private fun fetchData(page: Int) {
        // Disposing the older request stops a slow response from landing after a newer one, such
        // as a late page 2 being appended after a refresh has replaced the list.
        mDisposable?.dispose()
        mDisposable = Api.apiService.getIncomeDetailList(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                ViewUtil.hideRefreshLayoutState(refreshLayout)
                // The refresh and load-more animations are stopped first, whatever the outcome. A
                // null data list is then treated as empty.
                val data = response.data ?: emptyList()
                when {
                    !response.success() -> ToastUtil.showToast(response.msg)
                    // A refresh resets the counter even when page 1 comes back empty, so the next
                    // load-more asks for page 2.
                    page == 1 -> {
                        mCurrentPageIndex = 1
                        mAdapter.setNewData(data.toMutableList())
                    }
                    // An empty later page leaves mCurrentPageIndex unchanged, so the next
                    // load-more asks for the same page number again.
                    data.isEmpty() -> ToastUtil.showToast(getString(R.string.no_more_data))
                    else -> {
                        mCurrentPageIndex = page
                        mAdapter.addData(data)
                    }
                }
            }, {
                // The animations are also stopped on an error, or the layout would stay in its
                // loading state.
                ViewUtil.hideRefreshLayoutState(refreshLayout)
                ToastUtil.showToast(NetworkUtil.extractNetworkErrorMsg(it))
            })
    }

    override fun onDestroyView() {
        // The request is disposed before the view goes away, so no late callback touches
        // refreshLayout or the adapter.
        mDisposable?.dispose()
        super.onDestroyView()
    }
}
