/*
 * Shows an apprentice list that never has rows. Refresh and load-more are turned off, the adapter
 * never gets data, and initData fetches nothing, so only the empty-view text appears.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.ui.adapter.IncomeDetailAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_income_detail.*

/**
 *   @描述：徒弟列表；接口中没有徒弟列表，只显示空页面
 */
class ApprenticeListFragment : BaseFragment() {

    override fun getLayoutID() = R.layout.fragment_income_detail

    override fun initView() {
        refreshLayout.setEnableRefresh(false).setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = IncomeDetailAdapter().apply { setEmptyView(ViewUtil.generateEmptyView("暂无徒弟")) }
    }

    override fun initData() {}
}
