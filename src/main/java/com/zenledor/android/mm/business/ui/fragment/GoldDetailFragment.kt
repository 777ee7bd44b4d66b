/*
 * Shows the user's gold records as a paged list, with pull-to-refresh reloading page 1 and
 * load-more fetching the next page. fetchData moves mCurrentPageIndex before each request. The
 * success and failure callbacks move it back when a load-more returns nothing or fails, so the
 * index always matches the last page actually shown. The presenter is attached in initView and
 * detached in onDestroyView.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.GoldDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.GoldDetail
import com.zenledor.android.mm.business.mvp.presenter.GoldDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.GoldDetailAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_income_detail.*

/**
 *   @描述：我的金币详情列表
 */

class GoldDetailFragment : BaseFragment(), GoldDetailContract.View {

    private val mPresenter by lazy { GoldDetailPresenter() }

    private val mAdapter = GoldDetailAdapter()

    // 1-based page number of the last requested page.
    private var mCurrentPageIndex = 1

    override fun getLayoutID(): Int {
        return R.layout.fragment_income_detail
    }

    override fun initView() {
        mPresenter.attach(this)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter.setOnItemChildClickListener { _, _, _ ->

        }

        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无金币收入记录"))

        refreshLayout.setOnRefreshListener { fetchData(false) }
        refreshLayout.setOnLoadMoreListener { fetchData(true) }
    }

    override fun initData() {
        fetchData(false)
    }

    // For example, at page 2, a load-more requests page 3, while a refresh always requests page 1.
    private fun fetchData(loadMore: Boolean) {
        if (loadMore) {
            mCurrentPageIndex++
        } else {
            mCurrentPageIndex = 1
        }
        mPresenter.loadGoldDetailList(loadMore, mCurrentPageIndex)
    }

    override fun onSuccess(loadMore: Boolean, data: List<GoldDetail>) {
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        if (loadMore) {
            if (data.isEmpty()) {
                showToast(this, getString(R.string.no_more_data))
                // Steps back so that the next load-more asks for the same page again, for example
                // 3 back to 2.
                mCurrentPageIndex--
            } else {
                mAdapter.addData(data)
            }
        } else {
            mAdapter.setNewData(data)
        }
    }

    override fun onFailed(loadMore: Boolean, msg: String) {
        ToastUtil.showToast(msg)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // A failed refresh leaves the index at 1, so only load-more needs the rollback.
        if (loadMore) {
            mCurrentPageIndex--
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detach()
    }
}
