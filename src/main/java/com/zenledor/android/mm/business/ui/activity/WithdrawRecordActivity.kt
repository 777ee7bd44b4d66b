/*
 * Shows the user's withdrawal records in a paged list. Pull-to-refresh and load-more both go
 * through fetchData, which sets the page number and asks the presenter for that page. The
 * presenter answers through loadWithdrawRecordSuccess or onFailed, and both pass back the same
 * loadMore flag so the result either replaces the list or is appended to it.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.WithdrawRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord
import com.zenledor.android.mm.business.mvp.presenter.WithdrawRecordPresenter
import com.zenledor.android.mm.business.ui.adapter.WithdrawRecordAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_withdraw_record.*

/**
 * 提现记录
 */
@Route(path = "/business/WithdrawRecordActivity")
class WithdrawRecordActivity : BaseActivity(), WithdrawRecordContract.View {

	private val mAdapter: WithdrawRecordAdapter by lazy { WithdrawRecordAdapter() }
	private val mPresenter: WithdrawRecordPresenter by lazy { WithdrawRecordPresenter() }
	// Page last requested, starting at 1. A load-more that fails or comes back empty is undone, so
	// the same page is asked for again next time.
	private var mCurrentPage = 1

	override fun getLayoutID() = R.layout.activity_withdraw_record

	override fun initView() {
		setupBars()
		mPresenter.attach(this)

		findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

		mAdapter.setOnItemChildClickListener { adapter, view, position ->
		}

		// The adapter shows this whenever its list is empty, for example after a refresh returns
		// no records.
		val emptyView = ViewUtil.generateEmptyView("您还未提交过提现申请\n赶快去答题赚钱吧")
		mAdapter.setEmptyView(emptyView)

		refreshLayout.setOnRefreshListener { fetchData(false) }
		refreshLayout.setOnLoadMoreListener { fetchData(true) }
		// Load-more starts switched off, so here only a refresh can trigger a fetch.
		refreshLayout.setEnableLoadMore(false)
	}

	private fun setupBars() {
		BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
		BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
		BarUtils.setStatusBarLightMode(this, true)
		tv_back.text = getString(R.string.withdraw_record)
		tv_back.setOnClickListener { finish() }
	}

	override fun initData() {
		fetchData(false)
	}

	// For example, on page 2 a load-more requests page 3, while a refresh always goes back to page
	// 1.
	private fun fetchData(loadMore: Boolean) {
		if (loadMore)
			mCurrentPage++
		else
			mCurrentPage = 1

		mPresenter.loadWithdrawRecord(mCurrentPage, loadMore)
	}

	override fun loadWithdrawRecordSuccess(loadMore: Boolean, data: List<WithdrawRecord>) {
		// The refresh or load-more indicator is cleared first, whatever the result.
		ViewUtil.hideRefreshLayoutState(refreshLayout)

		if (loadMore) {
			if (data.isEmpty()) {
				val noMoreData = getString(R.string.no_more_data)
				showToast(this, noMoreData)
				// An empty page 3 drops the counter back to 2, so the next load-more asks for page
				// 3 again.
				mCurrentPage--
			} else {
				mAdapter.addData(data)
			}
		} else {
			// A refresh replaces the whole list instead of appending to it.
			mAdapter.setNewData(data)
		}
	}

	override fun onFailed(loadMore: Boolean, msg: String) {
		ViewUtil.hideRefreshLayoutState(refreshLayout)
		showToast(this, msg)
		if (loadMore)
			mCurrentPage--
	}

	override fun onDestroy() {
		super.onDestroy()
		mPresenter.detach()
	}

}
