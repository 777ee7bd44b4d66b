/*
 * Shows a refreshable list of tasks for one tab, loaded through a presenter that calls back into
 * this view on success or failure. Each successful load records the list item whose state is 1 as
 * the shared in-progress task in BusinessConstants. Item clicks compare against that task:
 * clicking a different item opens a dialog offering to continue or cancel the in-progress task,
 * and otherwise the detail screen opens directly. After a successful cancel the list reloads, and
 * if the cancel came from the dialog, the clicked item's detail screen opens. Event bus events
 * trigger reloads or cancels on the main thread.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.AppsScreenShotContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.event.HighTaskCancelEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HighTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.AppsScreenShotPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsHighTaskListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.combinates.AppHomeSearchBottomLayout
import com.zenledor.android.mm.business.widgets.dialogs.AppsHighTaskDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsScreenShotListHomeFragment : BaseFragment(), AppsScreenShotContract.View {

    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Tab index read lazily from the argument that getInstance sets, falling back to 0 when the
     * arguments or the key are absent; it is the first argument of every list request.
     */
    private val mFrom by lazy { arguments?.getInt("tab") ?: 0 }
    /**
     * mType and mRank are never reassigned here, so every request sends "0" and 0.
     */
    private var mType: String = "0"
    private var mRank: Int = 0
    internal val mPresenter: AppsScreenShotPresenter by lazy { AppsScreenShotPresenter() }
    internal val mAdapter = AppsHighTaskListAdapter()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when a cancel starts from the dialog. onCancelTaskSuccess reads it to decide
     * whether to open the clicked task afterwards, then clears it. The event-bus cancel path
     * clears it first, so no navigation follows that cancel.
     */
    private var mCancelFromDialog = false

    companion object {
        /**
         * Stores the tab under the same "tab" key that mFrom reads back.
         */
        fun getInstance(tab: Int): AppsScreenShotListHomeFragment {
            val fragment = AppsScreenShotListHomeFragment()
            val args = Bundle()
            args.putInt("tab", tab)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutID(): Int = R.layout.fragment_apps_scrennshot_list_home

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh reruns the full load, including the loading dialog.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    initData()
                }

            })
        // Only pull-down is used, because the whole list arrives in one response with no paging.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.addFooterView(AppHomeSearchBottomLayout(context!!))
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("没有任务"))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            BusinessConstants.mClickBean = mAdapter.data[position]
            // Another task is already in progress: ask whether to continue it or give it up
            if (BusinessConstants.mGoingBean != null && BusinessConstants.mClickBean!!.id != BusinessConstants.mGoingBean!!.id) {
                val dialog = AppsHighTaskDialog(activity!!, object : AppsHighTaskDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        if (content == "继续") {
                            // This branch opens the in-progress task's detail, not the item that
                            // was clicked.
                            ARouter.getInstance()
                                .build("/business/HighTaskDetailActivity")
                                .withSerializable(
                                    "high_task_detail_in_param_key",
                                    BusinessConstants.mGoingBean
                                )
                                .navigation(activity)
                        }

                        if (content == "放弃") {
                            mCancelFromDialog = true
                            mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
                        }
                    }
                })
                dialog.show()
                // The dialog is filled with the in-progress task, so it describes that task rather
                // than the clicked one.
                dialog.fillData(BusinessConstants.mGoingBean!!)

                return@setOnItemClickListener
            }
            // Reached when no task is in progress or when the clicked item is itself the
            // in-progress task.
            ARouter.getInstance()
                .build("/business/HighTaskDetailActivity")
                .withSerializable(
                    "high_task_detail_in_param_key",
                    BusinessConstants.mClickBean
                ).navigation(activity)
        }
    }

    override fun initData() {
        checkAndShowLoading()
        // Attach runs on every load, including each refresh, before the request is sent.
        mPresenter.attach(this)
        mPresenter.getScreenShotList(mFrom, mType, mRank)
    }

    override fun getScreenShotListSuccess(data: List<AppsHighTaskBean>?) {
        hideLoading(mLoadingDialog)
        val layout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        ViewUtil.hideRefreshLayoutState(layout)
        if (data != null) {
            mAdapter.setNewData(data)
            // Cleared before the scan so a task that is no longer in state 1 stops counting as in
            // progress. If several items have state 1, the last one wins; for example, states [0,
            // 1, 1] select the third item. When data is null, the adapter and mGoingBean keep
            // their previous values.
            BusinessConstants.mGoingBean = null
            data.forEach {
                if (it.state == 1) {
                    BusinessConstants.mGoingBean = it
                }
            }
        }
    }

    override fun onCancelTaskSuccess() {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("成功取消任务")
        if (mCancelFromDialog) {
            mCancelFromDialog = false
            ARouter.getInstance().build("/business/HighTaskDetailActivity")
                .withSerializable(
                    "high_task_detail_in_param_key",
                    BusinessConstants.mClickBean
                ).navigation(activity)
        }
        // Reloads the list so it and mGoingBean reflect the state after the cancel.
        initData()
    }

    /**
     * Stops the refresh animation as well as the dialog, so a failed pull-down does not keep
     * spinning.
     */
    override fun getScreenShotListFailed(msg: String) {
        hideLoading(mLoadingDialog)
        val layout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        ViewUtil.hideRefreshLayoutState(layout)
        ToastUtil.showToast(msg)
    }

    override fun onCancelFailed(msg: String) {
        hideLoading(mLoadingDialog)
        val layout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        ViewUtil.hideRefreshLayoutState(layout)
        ToastUtil.showToast(msg)
    }

    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskRefreshEvent(event: HighTaskRefreshEvent) {
        initData()
    }

    /**
     * Reuses an existing dialog. Only the first call, while mLoadingDialog is still null, goes
     * through delayShowLoading to create one.
     */
    private fun checkAndShowLoading() {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            delayShowLoading()
        }
    }

    // Retries until the fragment is attached to an activity, then shows the loading dialog
    private fun delayShowLoading(): Boolean {
        // If there is no activity yet, the runnable is posted with a 100 ms delay and reposts
        // itself every 100 ms until one is attached. Once the fragment is attached, it posts with
        // a 0 ms delay and creates the dialog on the next main-loop pass. The returned value only
        // reports whether the post was queued.
        return mHandler.postDelayed(Runnable {
            if (activity == null) {
                delayShowLoading()
                return@Runnable
            }
            mLoadingDialog = showLoading(this)
        }, if (activity == null) 100L else 0L)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHighCancelEvent(event: HighTaskCancelEvent) {
        // Cancels the in-progress task without navigating afterwards; a successful cancel still
        // reloads the list.
        mCancelFromDialog = false
        mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
    }
}
