/*
 * Shows a pull-to-refresh list of app search tasks loaded through a presenter, and opens a detail
 * screen when a row is tapped. initView wires up the refresh layout and the recycler view.
 * initData attaches the presenter and requests the list; it runs again on each pull and on each
 * SearchTaskRefreshEvent. Presenter callbacks end the refresh indicator, then either replace the
 * adapter data or show a toast. A main-looper handler drives a delayed loading dialog.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager

import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mogu.activity.MoguTaskDetailActivity
import com.zenledor.android.mm.business.mvp.contract.AppsSearchTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.event.SearchTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsSearchTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsSearchTaskListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

import kotlinx.android.synthetic.main.fragment_apps_search_task_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsSearchTaskListFragment : BaseFragment(), AppsSearchTaskContract.View {
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * The presenter is created once, on first access, but attach is called again on every
     * initData.
     */
    private val mPresenter: AppsSearchTaskPresenter by lazy {
        AppsSearchTaskPresenter()
    }

    private val mAdapter = AppsSearchTaskListAdapter()
    private val mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutID(): Int = R.layout.fragment_apps_search_task_list

    override fun useEventBus(): Boolean = true

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        // A pull re-runs initData, which reloads the whole list rather than paging.
        view!!.refreshLayout.setOnRefreshListener { initData() }
        view!!.refreshLayout.setEnableLoadMore(false) // 禁止上拉加载
    }

    private fun initRecyclerView() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
        view!!.recyclerView.adapter = mAdapter
        mAdapter.emptyView = ViewUtil.generateEmptyView("没有任务")
    }

    private fun gotoDetail(taskDataId: Int) {
        val intent = Intent(activity, MoguTaskDetailActivity::class.java)
        intent.putExtra("taskDataId", taskDataId)
        // The detail screen receives the current user's invitation code under the "userId" key,
        // alongside the task id.
        intent.putExtra("userId", BusinessConstants.sCurrentUserInvitationCode)
        startActivity(intent)
    }

    private fun onItemClick(position: Int) {
        // The cast throws if the row is not an AppTaskInfo, and task!! throws if its mgBean is
        // null.
        val ati = mAdapter.data[position] as AppTaskInfo
        val task = ati.mgBean
        gotoDetail(task!!.taskDataId)
    }

    override fun initData() {
        mPresenter.attach(this)
        mPresenter.loadMgTaskList()
    }

    override fun onLoadMgTaskListSuccess(data: List<AppTaskInfo>) {
        // Returns early once the fragment's view is gone, so no UI is touched after it is
        // destroyed.
        ViewUtil.hideRefreshLayoutState((view ?: return).refreshLayout)
        // An empty result leaves the previous rows in the adapter instead of clearing them.
        if (data.isNotEmpty()) {
            activity?.runOnUiThread { mAdapter.setNewData(data) }

        }
    }

    override fun onMgFailed(msg: String) {
        ViewUtil.hideRefreshLayoutState((view ?: return).refreshLayout)
        ToastUtil.showToast(msg)
    }

    /**
     * 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskRefreshEvent(event: SearchTaskRefreshEvent) {
        initData()
    }

    /**
     * 显示加载对话框
     */
    private fun checkAndShowLoading() {
        // An existing dialog is only re-shown if it is hidden; without one, creation goes through
        // the handler.
        if (null != mLoadingDialog) {
            if (mLoadingDialog?.isShowing?.not()!!) {
                mLoadingDialog?.show()
            }
        } else {
            delayShowLoading()
        }
    }

    /**
     * 延迟显示加载对话框
     */
    private fun delayShowLoading(): Boolean {
        // While there is no activity, this reposts itself every 100 ms. Once there is one, the
        // delay is 0 and the dialog is created and stored. The return value reflects only the
        // first post.
        return mHandler.postDelayed({
            if (activity == null) {
                delayShowLoading()
            } else {
                mLoadingDialog = showLoading()
            }
        }, if (activity == null) 100L else 0L)
    }
}
