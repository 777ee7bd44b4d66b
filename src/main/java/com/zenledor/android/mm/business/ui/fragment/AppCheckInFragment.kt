/*
 * Shows check-in tasks for today and tomorrow, grouped under day headers, and lets the user start
 * today's tasks. Every resume or pull-to-refresh calls refreshData, which asks the presenter for
 * the list. The presenter answers through loadCheckInListSuccess or onFailed, and both switch to
 * the UI thread before touching views. On success the tasks are sorted into mListData,
 * handleListData turns them into header and task rows, the adapter receives those rows, and a
 * TaskNumberEvent reports the task count. Item clicks read rows back from the adapter, so they act
 * on whatever the last successful load set.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.TaskNumberEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsCheckInPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsCheckInAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.wall.MdSdkManager

import kotlinx.android.synthetic.main.fragment_apps_check_in.*

import org.greenrobot.eventbus.EventBus

/**
 * 应用签到
 */
class AppCheckInFragment : BaseFragment(),
    AppsCheckInContract.View {
  /**
   * Rows mix day headers (first AppsCheckInInfo constructor argument true) and task rows; the list
   * starts empty and setNewData replaces it as a whole.
   */
  private val mAdapter: AppsCheckInAdapter = AppsCheckInAdapter(ArrayList())
  private val mPresenter by lazy { AppsCheckInPresenter() }
  private var mLoadingDialog: LoadingDialog? = null
  /**
   * Raw tasks from the latest successful load, sorted by date; handleListData groups them into day
   * rows.
   */
  private val mListData = mutableListOf<AppTaskInfo>()

  override fun getLayoutID(): Int {
    return R.layout.fragment_apps_check_in
  }

  override fun initView() {
    initRefreshLayout()
    initRecyclerView()
  }

  private fun initRecyclerView() {
    recyclerView.adapter = mAdapter
    recyclerView.layoutManager =
        LinearLayoutManager(activity?.applicationContext,
            RecyclerView.VERTICAL,
            false)
    mAdapter.emptyView = ViewUtil.generateEmptyView("完成普通任务后\n才有后续签到任务\n赶快去试玩普通任务赚钱吧")
    mAdapter.setOnItemClickListener { _, _, position ->
      LogUtil.i("item click: $position")
      val info = mAdapter.data[position]
      val date =
          DateUtil.convertCheckInDate(System.currentTimeMillis())
      // A row is acted on only when its task's date string equals today's value from
      // DateUtil.convertCheckInDate, so tomorrow's tasks fall through to the toast.
      if (info.appTaskInfo?.date == date) {
        info.appTaskInfo?.let {
          MobclickAgent.onEvent(activity, "100608")
          // A task without adData does nothing: no app is opened and no task info is uploaded.
          it.adData?.let { adData ->
            MdSdkManager.openOrDownloadApp(activity!!,
                adData, 1)
            // The upload is sent right after the open or download call, without waiting for any
            // result from it.
            AdUtil.uploadTaskInfo(1,
                "SUB_TYPE_SIGN", 1,
                info.appTaskInfo!!.id, info.appTaskInfo!!.appName)
          }
        }
      } else {
        ToastUtil.showToast("还没到签到时间哦")
      }
    }
  }

  private fun initRefreshLayout() {
    refreshLayout.setOnRefreshListener {
      refreshData()
    }

    // Only pull-to-refresh is used, because every load fetches the full list.
    refreshLayout.setEnableLoadMore(false)
  }

  private fun refreshData() {
    // Cleared before every load; loadCheckInListSuccess also replaces the contents, so
    // overlapping loads from pull-to-refresh or resume do not duplicate rows.
    mListData.clear()
    mPresenter.loadCheckInList()
  }

  override fun initData() {
    // Attaching here lets the presenter report back to this view through loadCheckInListSuccess
    // and onFailed; onDestroy detaches it.
    mPresenter.attach(this)
  }

  override fun loadCheckInListSuccess(data: List<AppTaskInfo>) {
    mListData.clear()
    if (data.isNotEmpty()) {
      mListData.addAll(data)
      if (mListData.size > 1) {
        // Dates are compared as strings, so the order is lexicographic; tasks with the same date
        // keep the server's order because the sort is stable.
        mListData.sortWith(Comparator<AppTaskInfo> { o1, o2 ->
          o1.date.compareTo(o2.date)
        })
      }
    }
    // Stays empty when no tasks came back; the adapter then shows its empty view.
    val weekTaskList = mutableListOf<AppsCheckInInfo>()
    if (mListData.isNotEmpty()) {
      handleListData(weekTaskList)
    }

    // If the fragment is detached, activity is null and the rows, refresh state and count event
    // are all skipped.
    activity?.runOnUiThread(Runnable {
      ViewUtil.hideRefreshLayoutState(refreshLayout)
      mLoadingDialog.hideLoading()
      mAdapter.setNewData(weekTaskList)
      // Subtracts the two day headers that handleListData adds. For example, 3 tasks today and 2
      // tomorrow give 7 rows and a count of 5.
      EventBus.getDefault().post(TaskNumberEvent(weekTaskList.size - 2))
    })
  }

  override fun onFailed(msg: String) {
    activity?.runOnUiThread(Runnable {
      ViewUtil.hideRefreshLayoutState(refreshLayout)
      mLoadingDialog.hideLoading()
      showToast(msg)
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    mPresenter.detach()
  }

  /**
   * 处理返回的数据
   */
  private fun handleListData(weekTaskList: MutableList<AppsCheckInInfo>) {
    for (i in 0..1) { // 数字2是要展示多少天数据
      // 得到每一天的签到任务列表和钱数总和
      val appTaskList = mutableListOf<AppsCheckInInfo>()
      // With i = 0 this is now; with i = 1 it adds 86,400,000 ms, one day. The Int product stays
      // in range for these values of i.
      val checkData =
          System.currentTimeMillis() + 24 * 60 * 60 * i * 1000
      val date = DateUtil.convertCheckInDate(checkData)
      var rewardSum = 0.00
      // Used only for its side effect: each task whose date matches this day's date becomes a row
      // and adds its price to the sum.
      mListData.map { appTaskInfo ->
        if (date == appTaskInfo.date) {
          val info = AppsCheckInInfo(false, date)
          info.appTaskInfo = appTaskInfo
          appTaskList.add(info)
          // A price that is not a number is logged and left out of the sum, but its task row is
          // still shown.
          try {
            val price = appTaskInfo.price
            if (price.isNotEmpty() && price.length > 0) {
              rewardSum += price.toDouble()
            }
          } catch (e: NumberFormatException) {
            e.printStackTrace()
          }
        }
      }
      // The header is added before its day's tasks, even when that day has no tasks.
      val infoDate = AppsCheckInInfo(true, date)
      infoDate.rewardSum = ConvertUtil.keepThirdSmallPoint(rewardSum)
      weekTaskList.add(infoDate)
      weekTaskList.addAll(appTaskList)
    }
  }

  override fun onResume() {
    super.onResume()
    // Reloads every time the fragment becomes visible again, for example after returning from an
    // app opened by an item click.
    refreshData()
  }
}
