/*
 * Shows a pull-to-refresh list of high tasks and opens a task's detail screen when one is tapped,
 * with a check for a task already in progress. Each successful load puts the list in the adapter
 * and recomputes BusinessConstants.mGoingBean from it. If the user taps a different task while one
 * is in progress, a dialog either resumes the in-progress task or cancels it. When the user
 * cancels, the mOpenClickedAfterCancel flag carries that choice to onCancelTaskSuccess, which then
 * opens the tapped task. Refresh pulls, HighTaskRefreshEvent and successful cancels all reload
 * through initData.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.base.BaseFragment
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

import kotlinx.android.synthetic.main.fragment_apps_high_task_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsHighTaskListFragment : BaseFragment(), AppsHighTaskContract.View {
  private var mLoadingDialog: LoadingDialog? = null
  /**
   * Set to true only by the dialog's abandon choice, so that a successful cancel goes on to open
   * the task the user tapped.
   */
  private var mOpenClickedAfterCancel = false

  private val mPresenter: AppsHighTaskPresenter by lazy { AppsHighTaskPresenter() }
  val mAdapter = AppsHighTaskListAdapter()
  override fun useEventBus(): Boolean {
    return true
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onHighCancelEvent(event: HighTaskCancelEvent) {
    // The flag is cleared so that a cancel started by this event only reloads the list and does
    // not open the last tapped task. The cancel relies on mGoingBean having been set by an earlier
    // load.
    mOpenClickedAfterCancel = false
    mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
  }

  companion object {
    /**
     * The title is stored under the "position" key, which mPosition reads back. It falls back to
     * "home" when the arguments or the key are absent.
     */
    fun getInstance(title: String): AppsHighTaskListFragment {
      val fragment = AppsHighTaskListFragment()
      val bundle = Bundle()
      bundle.putString("position", title)
      fragment.arguments = bundle
      return fragment
    }
  }


  private val mHandler = Handler(Looper.getMainLooper())
  private val mPosition: String by lazy { arguments?.getString("position") ?: "home" }
  override fun getLayoutID() = R.layout.fragment_apps_high_task_list

  override fun initView() {
    initRefreshLayout()
    initRecyclerView()
  }

  private fun initRefreshLayout() {
    refreshLayout.setOnRefreshListener {
      initData()
    }
    refreshLayout.setEnableLoadMore(false)
  }

  private fun initRecyclerView() {
    recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    recyclerView.adapter = mAdapter
    mAdapter.emptyView = ViewUtil.generateEmptyView("没有任务")
    // The tapped item is saved in mClickBean before any dialog opens, because onCancelTaskSuccess
    // reads it later to open that task.
    mAdapter.setOnItemClickListener { adapter, view, position ->
      BusinessConstants.mClickBean = mAdapter.data[position] as AppsHighTaskBean

      // Another task is in progress: ask whether to continue or abandon it
      if (BusinessConstants.mGoingBean != null && BusinessConstants.mClickBean!!.id != BusinessConstants.mGoingBean!!.id) {
        val dialog = AppsHighTaskDialog(activity!!,
            object : AppsHighTaskDialog.OnBtnClickListener {
              override fun commit(content: String) {
                if (content == "继续") {
                  ARouter.getInstance()
                      .build("/business/HighTaskDetailActivity")
                      .withSerializable(
                          "high_task_detail_in_param_key",
                          BusinessConstants.mGoingBean)
                      .navigation(activity)
                }
                if (content == "放弃") {
                  mOpenClickedAfterCancel = true
                  mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
                }
              }
            })
        dialog.show()
        dialog.fillData(BusinessConstants.mGoingBean!!)
        return@setOnItemClickListener
      }

      // Reached when no task is in progress or when the tapped task is the in-progress one, so the
      // detail screen opens directly.
      ARouter.getInstance()
          .build("/business/HighTaskDetailActivity")
          .withSerializable(
              "high_task_detail_in_param_key",
              BusinessConstants.mClickBean)
          .navigation(activity)
    }
  }

  override fun initData() {
    // 显示 loading
    checkAndShowLoading()
    // The presenter is attached on every load, including pull refreshes and the reload after a
    // cancel.
    mPresenter.attach(this)
    mPresenter.loadHighTaskList()
  }

  override fun onLoadHighTaskListSuccess(data: List<AppsHighTaskBean>?) {
    hideLoading(mLoadingDialog)
    ViewUtil.hideRefreshLayoutState(refreshLayout)
    if (data != null) {
      mAdapter.setNewData(data)
      // The marker is reset before the scan, so a list with no item in state 1 clears it. If
      // several items match, the last one wins; for example, states [1, 0, 1] select the third
      // item. A null list leaves both the adapter and the marker unchanged.
      BusinessConstants.mGoingBean = null
      for (i in data) {
        if (i.state == 1) {
          BusinessConstants.mGoingBean = i
        }
      }
    }
  }

  override fun onCancelTaskSuccess() {
    hideLoading(mLoadingDialog)
    ToastUtil.showToast("成功取消任务")
    if (mOpenClickedAfterCancel) {
      mOpenClickedAfterCancel = false
      ARouter.getInstance()
          .build("/business/HighTaskDetailActivity")
          .withSerializable(
              "high_task_detail_in_param_key",
              BusinessConstants.mClickBean)
          .navigation(activity)
    }
    // The list is reloaded afterwards so that mGoingBean is recomputed from fresh data once the
    // cancelled task is gone.
    initData()
  }

  override fun onLoadHighFailed(msg: String) {
    hideLoading(mLoadingDialog)
    ViewUtil.hideRefreshLayoutState(refreshLayout)
    ToastUtil.showToast(msg)
  }

  override fun onCancelFailed(msg: String) {
    hideLoading(mLoadingDialog)
    ViewUtil.hideRefreshLayoutState(refreshLayout)
    ToastUtil.showToast(msg)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onTaskRefreshEvent(event: HighTaskRefreshEvent) {
    initData()
  }

  /**
   * The existing dialog is reused and only shown again if it is hidden, so repeated loads do not
   * stack new dialogs.
   */
  private fun checkAndShowLoading() {
    if (mLoadingDialog != null) {
      if (!mLoadingDialog!!.isShowing) {
        mLoadingDialog!!.show()
      }
      return
    }
    mLoadingDialog = showLoading(this)
  }

}
