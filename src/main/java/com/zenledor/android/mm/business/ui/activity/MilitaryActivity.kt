/*
 * Shows a user's match records for one pool type, taken from an EarlyDetailBean in the launching
 * intent, with a summary header above the list. initView sets up the title bar, pull-to-refresh
 * and the list. initData attaches the presenter and starts two independent requests, one for the
 * list and one for the header numbers. Their results come back through the MilitaryContract.View
 * callbacks. A pull-down refresh runs initData again and also shows a shared loading dialog, which
 * every success or failure callback hides.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.MilitaryContract
import com.zenledor.android.mm.business.mvp.model.bean.EarlyDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.EarlyNumberBean
import com.zenledor.android.mm.business.mvp.model.bean.MilitaryBean
import com.zenledor.android.mm.business.mvp.presenter.MilitaryPresenter
import com.zenledor.android.mm.business.ui.adapter.MilitaryAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.combinates.MilitaryHeaderView
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

/**
 * 我的战绩页面
 */
@Route(path = "/business/MilitaryActivity")
class MilitaryActivity : BaseActivity(), MilitaryContract.View {

    // 数据源
    private var mListData = mutableListOf<MilitaryBean>()
    private val mAdapter = MilitaryAdapter()
    private var mHeaderView: MilitaryHeaderView? = null

    /**
     * Null until the first refresh, because the first load in initData shows no dialog;
     * checkAndShowLoading creates it once and then reuses it.
     */
    private var mLoadingDialog: LoadingDialog? = null

    private val mPresenter: MilitaryPresenter by lazy { MilitaryPresenter() }

    /**
     * The starting intent must carry an EarlyDetailBean under this key; if the extra is missing or
     * of another type, the cast throws on first access in initData.
     */
    private val mBean by lazy { intent.getSerializableExtra("military_in_param_key") as EarlyDetailBean }

    override fun getLayoutID(): Int {
        return R.layout.activity_military
    }

    override fun initView() {
        setupBars()
        initRefreshLayout()
        initRecyclerView()
    }

    private fun setupBars() {
        // 沉浸式状态栏
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        // Moves the title bar down by the status-bar height so it is not drawn under the white,
        // light-mode status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_back).text = "我的战绩"
        findViewById<TextView>(R.id.tv_back).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // The header is added empty before any data arrives; getEarlyNumberSuccess fills it later.
        mHeaderView = MilitaryHeaderView(this)
        mAdapter.addHeaderView(mHeaderView)
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("您还没参赛记录哦~"))
        mAdapter.setOnItemClickListener { _, _, pos ->
            LogUtil.i("item click: $pos")
            val bean: MilitaryBean = mAdapter.data[pos]
        }

        // Keeps the header and no footer while the empty view is shown, so the summary still
        // appears when there are no records.
        mAdapter.setHeaderFooterEmpty(true, false)
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshData() }
        // Only pull-down refresh is used, because the list comes from a single request with no
        // paging.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun initData() {
        mPresenter.attach(this)
        // 拉数据
        mPresenter.getMilitaryList(mBean.info.poolType, false)
        mPresenter.getEarlyNumber(mBean.info.poolType)
    }

    override fun getMilitaryListSuccess(data: List<MilitaryBean>?) {
        ViewUtil.hideRefreshLayoutState(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        hideLoading(mLoadingDialog)
        if (data != null) {
            // setNewData replaces the list rather than appending to it; a null result leaves the
            // old rows on screen.
            mAdapter.setNewData(data)
        }
    }

    override fun getEarlyNumberSuccess(data: EarlyNumberBean?) {
        hideLoading(mLoadingDialog)
        if (data != null) {
            mHeaderView?.fillData(data)
        }
    }

    private fun refreshData() {
        mListData.clear()
        initData()

        // The dialog is shown only after both requests have been started.
        checkAndShowLoading()
    }

    override fun onFailed(msg: String) {
        ViewUtil.hideRefreshLayoutState(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    /**
     * Reuses the existing dialog and shows it only if it is hidden; otherwise it creates one once.
     */
    private fun checkAndShowLoading() {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog?.show()
            }
            return
        }
        mLoadingDialog = showLoading(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detach()
    }
}
