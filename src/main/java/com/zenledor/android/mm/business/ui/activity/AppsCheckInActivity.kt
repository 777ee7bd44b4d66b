/*
 * Shows the user's app check-in tasks for today and tomorrow, which are loaded through
 * AppsCheckInPresenter. initData attaches the presenter and starts a load. The presenter answers
 * through loadCheckInListSuccess or onFailed, and both post their work to the UI thread and stop
 * the refresh and loading indicators. On success the tasks are sorted by date and grouped into a
 * header row followed by child rows for each of the two days. Tapping a row dated today opens the
 * WeChat jump or the app open-or-download flow and reports the task, while a TaskReward event
 * reloads the list and shows a reward dialog that is reused across events.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsCheckInPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsCheckInAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog
import com.zenledor.android.thirdparties.wall.MdSdkManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe: app签到
 */
@Route(path = "/business/AppsCheckInActivity")
class AppsCheckInActivity : BaseActivity(), AppsCheckInContract.View {

    /**
     * Starts empty and is filled only by setNewData with the grouped header and child rows, not
     * with the raw tasks.
     */
    private val mAdapter: AppsCheckInAdapter = AppsCheckInAdapter(ArrayList())
    private val mPresenter: AppsCheckInPresenter by lazy { AppsCheckInPresenter() }
    /**
     * Raw tasks from the last load, which handleListData reads to build the grouped rows.
     */
    private val mListData: MutableList<AppTaskInfo> = mutableListOf()
    /**
     * Created on the first refresh, then re-shown on later refreshes instead of being recreated.
     */
    private var mLoadingDialog: LoadingDialog? = null
    private var mTaskRewardDialog: TaskCompleteDialog? = null

    override fun getLayoutID(): Int = R.layout.activity_apps_check_in

    override fun useEventBus(): Boolean = true

    override fun initView() {
        val llTitleBar: RelativeLayout = findViewById(R.id.ll_title_bar)
        BarUtils.addMarginTopEqualStatusBarHeight(llTitleBar)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        val backTextView: TextView = findViewById(R.id.tv_back)
        backTextView.text = getString(R.string.apps_check_in)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = mAdapter
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        // Because handleListData always adds two headers when any task exists, this view appears
        // only when the loaded task list is empty.
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("完成任务后\n才有后续签到任务\n赶快去试玩任务赚钱吧"))
        mAdapter.setOnItemClickListener { _, _, position ->
            LogUtil.i("item click: $position")
            // Header rows are clickable too, but handleListData never assigns their appTaskInfo.
            val info = mAdapter.data[position]
            val currentTime = System.currentTimeMillis()
            val nowDate: String = DateUtil.convertCheckInDate(currentTime)
            // Rows dated tomorrow fail this comparison and get the toast below.
            if (info.appTaskInfo?.date == nowDate) { //当日才可点击签到
                if (info.appTaskInfo?.adData != null) {
                    // An empty package name sends the user to WeChat; otherwise the app is opened
                    // or downloaded.
                    if (TextUtils.isEmpty(info.appTaskInfo!!.adData!!.package_name)) { //公众号下载的适配
                        MdSdkManager.jumpToWeChat(this@AppsCheckInActivity, info.appTaskInfo!!.adData!!)
                    } else {
                        MdSdkManager.openOrDownloadApp(this@AppsCheckInActivity, info.appTaskInfo!!.adData!!, 1)
                    }
                    // The task is reported after either branch, but only when adData is present.
                    AdUtil.uploadTaskInfo(
                        1,
                        "SUB_TYPE_SIGN",
                        1,
                        info.appTaskInfo!!.id,
                        info.appTaskInfo!!.appName
                    )
                }
            } else {
                ToastUtil.showToast("还没到签到时间哦")
            }
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).let {
            // Pull-to-refresh reruns the full load; load-more is disabled because each load
            // returns the whole list.
            it.setOnRefreshListener { refreshData() }
            it.setEnableLoadMore(false)
        }
    }

    override fun initData() {
        // The presenter must be attached before the first load so the result can reach this view.
        mPresenter.attach(this)
        refreshData()
    }

    private fun refreshData() {
        // Cleared before every load; success also replaces the contents, so overlapping loads do
        // not count earlier results twice.
        mListData.clear()
        mPresenter.loadCheckInList()
        if (mLoadingDialog != null) {
            if (mLoadingDialog?.isShowing == false) {
                mLoadingDialog?.show()
            }
        } else {
            mLoadingDialog = showLoading(this@AppsCheckInActivity)
        }
    }

    override fun loadCheckInListSuccess(data: List<AppTaskInfo>) {
        // This callback may run off the main thread, so list, view and dialog updates are posted
        // to the UI thread.
        runOnUiThread {
            mListData.clear()
            if (!data.isNullOrEmpty()) {
                mListData.addAll(data)
                // Sorting compares the date strings, so the order follows their text, and tasks
                // with equal dates keep their order.
                if (mListData.size > 1) {
                    mListData.sortBy { it.date }
                }
            }
            val weekTaskList = arrayListOf<AppsCheckInInfo>()
            if (mListData.isNotEmpty()) {
                // Skipped for an empty list, so the adapter receives no rows and shows the empty
                // view.
                handleListData(weekTaskList)
            }
            ViewUtil.hideRefreshLayoutState(findViewById(R.id.refreshLayout))
            hideLoading(mLoadingDialog)
            // Replaces all adapter rows with the newly grouped list.
            mAdapter.setNewData(weekTaskList)
        }
    }

    override fun onFailed(msg: String) {
        runOnUiThread {
            ViewUtil.hideRefreshLayoutState(findViewById(R.id.refreshLayout))
            hideLoading(mLoadingDialog)
            showToast(this@AppsCheckInActivity, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter so later results are not delivered to a destroyed activity.
        mPresenter.detach()
    }

    /**
     * Index 0 builds today's group and index 1 builds tomorrow's, each as one header followed by
     * that day's tasks, so tasks on any other date are dropped.
     */
    private fun handleListData(weekTaskList: MutableList<AppsCheckInInfo>) {
        for (index in 0..1) {
            var rewardSum = 0.0
            // For index 1 this is 86400 * 1 * 1000 = 86,400,000 ms, one day ahead, and the final
            // Long factor makes the product a Long.
            val nextTime = System.currentTimeMillis() + (86400 * index * 1000L)
            val dateStr = DateUtil.convertCheckInDate(nextTime)

            val childList: MutableList<AppsCheckInInfo> = arrayListOf()
            // map is used only for its side effects, and its result is discarded.
            mListData.map {
                if (dateStr == it.date) {
                    // Empty or unparseable prices count as 0.0, so prices "0.5" and "abc" add up
                    // to 0.5.
                    rewardSum += if (it.price.isNotEmpty() && it.price.length > 0) {
                        try {
                            it.price.toDouble()
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            0.0
                        }
                    } else {
                        0.0
                    }
                    val info = AppsCheckInInfo(false, dateStr)
                    info.appTaskInfo = it
                    childList.add(info)
                }
            }
            // The header carries the day's summed reward, which is passed through
            // ConvertUtil.keepThirdSmallPoint before it is stored.
            val groupInfo = AppsCheckInInfo(true, dateStr)
            groupInfo.rewardSum = ConvertUtil.keepThirdSmallPoint(rewardSum)
            weekTaskList.add(groupInfo)
            weekTaskList.addAll(childList)
        }
    }

    /**
     * Delivered on the main thread, so the dialog and refresh calls below can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        // Reloads first so the list reflects the completed task.
        refreshData()
        if (mTaskRewardDialog != null) {
            // An existing dialog is updated with the new income and shown only if it is hidden.
            mTaskRewardDialog?.resetData("", event.income)
            if (mTaskRewardDialog?.isShowing == false) {
                mTaskRewardDialog?.show()
            }
        } else {
            mTaskRewardDialog = TaskCompleteDialog(this, "", event.income)
            mTaskRewardDialog?.show()
        }
    }

}
