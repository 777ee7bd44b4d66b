/*
 * Shows the list of high tasks and handles opening, continuing or abandoning them. initData shows
 * a loading dialog, attaches the presenter and asks it for the list. The presenter answers through
 * the View callbacks, which stop the loading and refresh indicators. Two shared fields in
 * BusinessConstants carry the flow: mClickBean holds the last tapped task, and mGoingBean holds
 * the task whose state is 1, recomputed on every successful load. A tap on a task other than
 * mGoingBean opens a dialog instead of the detail screen, and EventBus events can trigger a reload
 * or a cancel.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.AppsHighTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.event.HighTaskCancelEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HighTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.AppsHighTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsHighTaskListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.AppsHighTaskDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog


import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 高额任务列表界面
 */
@Route(path = "/business/HighTaskListActivity")
class HighTaskListActivity : BaseActivity(), AppsHighTaskContract.View {
    /**
     * Created on first use; initData attaches this view again before every load request.
     */
    private val mPresenter: AppsHighTaskPresenter by lazy { AppsHighTaskPresenter() }
    /**
     * Stays null until the first posted call to showLoading runs, then is reused on later loads.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Holds the current task list; click positions index straight into its data.
     */
    internal val mAdapter = AppsHighTaskListAdapter()
    /**
     * Main-looper handler used only to defer creating the first loading dialog.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutID() = R.layout.activity_high_task

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        findViewById<TextView>(R.id.tv_back).text = "高额任务"
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        initRefreshLayout()
        initRecyclerView()
        findViewById<ImageView>(R.id.iv_progress).setOnClickListener {
            ARouter.getInstance().build("/business/HighTaskProcessActivity").navigation(this)
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { initData() }
        // Only pull-to-refresh is used; it reloads the whole list through initData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("没有任务"))
        // Example: if mGoingBean has id 7, tapping id 9 shows the dialog, while tapping id 7, or
        // any task when mGoingBean is null, opens the tapped task's detail directly. mClickBean is
        // set in every case, so onCancelTaskSuccess later knows which task was tapped.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            BusinessConstants.mClickBean = mAdapter.data[position] as AppsHighTaskBean
            if (BusinessConstants.mGoingBean != null && BusinessConstants.mClickBean!!.id != BusinessConstants.mGoingBean!!.id) {
                val dialog = AppsHighTaskDialog(this, object : AppsHighTaskDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        // "继续" opens the task already in progress, not the tapped one.
                        if (content == "继续") {
                            ARouter.getInstance().build("/business/HighTaskDetailActivity").withSerializable("high_task_detail_in_param_key", BusinessConstants.mGoingBean).navigation(this@HighTaskListActivity)
                        }
                        if (content == "放弃") {
                            // Cancels the in-progress task; on success onCancelTaskSuccess opens
                            // the tapped task.
                            mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
                        }
                    }
                })
                dialog.show()
                dialog.fillData(BusinessConstants.mGoingBean!!)
            } else {
                ARouter.getInstance().build("/business/HighTaskDetailActivity").withSerializable("high_task_detail_in_param_key", BusinessConstants.mClickBean).navigation(this)
            }
        }
    }

    override fun initData() {
        // The loading dialog is requested before the presenter call so it covers the whole
        // request.
        checkAndShowLoading()
        mPresenter.attach(this)
        mPresenter.loadHighTaskList()
    }

    override fun onLoadHighTaskListSuccess(data: List<AppsHighTaskBean>?) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // A null list leaves both the adapter and mGoingBean as they were, though the indicators
        // are still stopped.
        if (data != null) {
            mAdapter.setNewData(data)
            // Cleared before the scan so a task that has left state 1 is no longer treated as in
            // progress; if several tasks have state 1, the last one in the list wins.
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
        // Opens the task tapped before the cancel, then reloads so mGoingBean is recomputed from
        // fresh data.
        ARouter.getInstance().build("/business/HighTaskDetailActivity").withSerializable("high_task_detail_in_param_key", BusinessConstants.mClickBean).navigation(this)
        initData()
    }

    override fun onLoadHighFailed(msg: String) {
        hideLoading(mLoadingDialog)
        // Stops the pull-to-refresh animation as well, so a failed refresh does not keep spinning.
        ViewUtil.hideRefreshLayoutState(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        ToastUtil.showToast(msg)
    }

    override fun onCancelFailed(msg: String) {
        hideLoading(mLoadingDialog)
        // Same cleanup as a failed load, since a cancel can also start from the dialog.
        ViewUtil.hideRefreshLayoutState(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        ToastUtil.showToast(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskRefreshEvent(event: HighTaskRefreshEvent) {
        // Any HighTaskRefreshEvent reloads the list on the main thread.
        initData()
    }

    private fun checkAndShowLoading() {
        // An existing dialog is only shown again if hidden; the first one is created through
        // delayShowLoading.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            delayShowLoading()
        }
    }

    /**
     * A zero-delay post runs after the current main-thread message finishes, so mLoadingDialog is
     * still null right after this returns.
     */
    private fun delayShowLoading() = mHandler.postDelayed({
        mLoadingDialog = showLoading(this)
    }, 0)

    /**
     * 取消任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHighCancelEvent(event: HighTaskCancelEvent) {
        // Acts on mGoingBean, not the tapped task; the result arrives in onCancelTaskSuccess or
        // onCancelFailed.
        mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
    }
}
