/*
 * Shows one tab of app tasks, chosen by the task type passed to getInstance. For the recommended
 * type it also sums check-in rewards for today and tomorrow. Three things call fetchListData:
 * becoming visible, pulling to refresh, and receiving a RefreshEvent. fetchListData attaches the
 * presenters and starts the loads for the type, and the presenters answer through
 * onLoadTaskListSuccess, loadCheckInListSuccess and onFailed. CPA and mini results are kept in
 * separate lists and only pushed to the adapter once the needed parts have arrived, while
 * mLoadedData and mLoadingData keep loads from repeating or overlapping.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.annotation.IntRange
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.contract.AppsContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsCheckInPresenter
import com.zenledor.android.mm.business.mvp.presenter.AppsPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.thirdparties.wall.MdSdkManager
import kotlinx.android.synthetic.main.fragment_apps_task_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsTaskListFragment : BaseFragment(), AppsContract.View, AppsCheckInContract.View {

    /**
     * Label used only in log lines. mTaskType falls back to 0 (TASK_TYPE_NORMAL) when no arguments
     * are set, and any type not listed gets the WeChat label.
     */
    private val TAG by lazy {
        when (mTaskType) {
            TASK_TYPE_NORMAL -> "推荐任务"
            TASK_TYPE_NORMAL_YM -> "标准任务"
            TASK_TYPE_WECHAT -> "微信任务"
            else -> "微信任务"
        }
    }

    /**
     * Set when a "cpa" response arrives and cleared once a merge into the adapter has happened, so
     * each merge waits for a fresh pair.
     */
    private var isCpa = false
    /**
     * Same as isCpa, but for "mini" responses. Every merge needs this flag, on every tab type.
     */
    private var isMini = false
    /**
     * True after the first successful response. While it holds, setUserVisibleHint skips its
     * automatic load; onDestroy clears it.
     */
    private var mLoadedData: Boolean = false
    /**
     * Stops fetchListData from starting a second round while one is running. Every success or
     * failure callback clears it.
     */
    private var mLoadingData: Boolean = false //判断是否在加载数据
    /**
     * Latest CPA results after TaskUtil processing, replaced on each "cpa" response and placed
     * first in the combined list.
     */
    private var mCpaDatas = ArrayList<BaseMultiItemEntity>()
    private var mMiniDatas = ArrayList<BaseMultiItemEntity>()
    private val mCheckPresenter by lazy { AppsCheckInPresenter() }
    private val mPresenter by lazy { AppsPresenter() }
    /**
     * The adapter is built with mTaskType, so its first access must come after the arguments are
     * set.
     */
    private val mAdapter by lazy { AppsTaskListAdapter(mTaskType) }


    /*定义类型*/
    private val mTaskType by lazy { arguments?.getInt(TASK_TYPE_KEY) ?: 0 }

    override fun getLayoutID(): Int {
        return R.layout.fragment_apps_task_list
    }

    override fun initData() {
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
        // The sign-in entry is only visible on the recommended tab.
        rl_sign.visibility = if (mTaskType == TASK_TYPE_NORMAL) View.VISIBLE else View.GONE
        //跳转签到
        rl_sign.setOnClickListener {
            if (mTaskType == TASK_TYPE_NORMAL) {
                MobclickAgent.onEvent(activity, "100612")
            } else {
                MobclickAgent.onEvent(activity, "100613")
            }
            ARouter.getInstance()
                .build("/business/AppsCheckInActivity")
                .navigation(context)
        }
    }


    private fun initRefreshLayout() {
        // A pull while a load is running starts nothing new, so the refresh state is only hidden
        // by that running load's callback.
        refreshLayout.setOnRefreshListener {
            checkAndShowLoading()
            fetchListData()
        }

        refreshLayout.setEnableLoadMore(false)
    }


    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        //item的点击事件
        mAdapter.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }
        recyclerView.adapter = mAdapter
        // Shown by the adapter whenever its data is empty, for example before the first merge.
        mAdapter.emptyView = ViewUtil.generateEmptyView("没有任务")
    }

    /**
     * item的onClick
     */
    private fun onItemClick(position: Int) {
        LogUtil.i("OnItemClick: $position")
        // The item is cast to AppTaskInfo. mItemType 1 is treated as a CPA task and 3 as a WeChat
        // task; other values do nothing.
        val itemData = mAdapter.data[position] as AppTaskInfo
        when (itemData.mItemType) {
            1 -> {
                // This kind of task opens through the SDK from the top activity, without any
                // reporting, and only when adData is present.
                if (itemData.isMdJsTask()) {
                    //免登JS任务
                    val adListItem = itemData.adData
                    if (adListItem != null) {
                        MdSdkManager.openOrDownloadApp(ActivityUtils.getTopActivity(), adListItem, 0)
                    }

                } else {
                    MobclickAgent.onEventObject(activity, "100605", mapOf("position" to "tab"))
                    val adListItem = itemData.adData
                    //上报积分
                    if (adListItem != null) {
                        // The click is reported as SUB_TYPE_CPA before opening. With no adData,
                        // neither the report nor the navigation happens.
                        AdUtil.uploadTaskInfo(
                            1,
                            "SUB_TYPE_CPA",
                            1,
                            itemData.id,
                            itemData.appName
                        )
                        //判断免登任务
                        if (adListItem.task_type == 104) {
                            // Task type 104 opens through the SDK and then reloads the md list so
                            // its entries are refreshed; every other type opens the detail page
                            // instead.
                            MdSdkManager.openOrDownloadApp(activity!!, adListItem, 0)
                            //手动刷新列表
                            mPresenter.loadMdTaskList()
                        } else {
                            ARouter.getInstance()
                                .build("/business/CpaTaskDetailActivity")
                                .withSerializable("task_detail_in_param_key", itemData)
                                .withString("task_detail_in_param_title", "普通任务")
                                .navigation(activity)
                        }
                    }
                }
            }
            3 -> {
                MobclickAgent.onEventObject(activity, "100805", mapOf("position" to "tab"))
                //跳转微信任务
                ARouter.getInstance()
                    .build("/business/CpaTaskDetailActivity")
                    .withSerializable("task_detail_in_param_key", itemData)
                    .withString("task_detail_in_param_title", "微信任务")
                    .navigation(activity)
                //上报任务
                itemData.adData?.also {
                    // Navigation has already started regardless of adData; only the report depends
                    // on adData being present.
                    AdUtil.uploadTaskInfo(
                        1,
                        "SUB_TYPE_MINI",
                        1,
                        itemData.id,
                        itemData.appName
                    )
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i("setUserVisibleHint: $isVisibleToUser, fragment: $TAG")
        // The automatic load runs only while nothing has loaded yet. A failed load leaves
        // mLoadedData false, so the next time the tab is shown it tries again.
        if (isVisibleToUser) {
            //只加载一次
            if (!mLoadedData) {
                checkAndShowLoading()
                fetchListData()
            }
        }
    }

    private fun fetchListData() {
        if (!mLoadingData) {
            mPresenter.attach(this@AppsTaskListFragment)
            when (mTaskType) {
                TASK_TYPE_NORMAL -> {
                    // The companion list is shared by all instances. It is cleared before
                    // reloading so that loadCheckInListSuccess appends to an empty list.
                    mListData.clear()
                    mCheckPresenter.attach(this@AppsTaskListFragment)
                    mCheckPresenter.loadCheckInList()
                    //加载马电的数据
                    mPresenter.loadMdTaskList()
                    //加载微信任务
                    mPresenter.loadWeChatTaskList()
                }

                // The WeChat tab loads only the mini list, and onLoadTaskListSuccess shows it
                // without any CPA data.
                TASK_TYPE_WECHAT -> {
                    //加载微信
                    mPresenter.loadWeChatTaskList()
                }
            }
            mLoadingData = true
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i("onResume fragment: $TAG")
    }

    /**
     * Example: on the recommended tab a "cpa" response sets isCpa, and a later "mini" response
     * sets isMini. Both flags now hold, so the adapter receives the CPA items followed by the mini
     * items and the flags are cleared. On the WeChat tab a single "mini" response is enough.
     */
    override fun onLoadTaskListSuccess(data: List<AppTaskInfo>, type: String) {
        //根据数据类型构造不同的数据源
        val resultData = ArrayList<BaseMultiItemEntity>()
        resultData.addAll(data)
        if (type == "mini") {
            mMiniDatas.clear()
            isMini = true
            MobclickAgent.onEvent(activity, "100803")
            mMiniDatas.addAll(data)
        }

        if (type == "cpa") {
            mCpaDatas.clear()
            isCpa = true
            MobclickAgent.onEvent(activity, "100603")
            TaskUtil.handleAppsTaskList(resultData, false)
            //填充2种类型的数据源
            mCpaDatas.addAll(resultData)
        }
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        mLoadedData = true
        mLoadingData = false
        // The merge is posted to the UI thread. If the fragment has no activity, the merge is
        // skipped and the flags stay set.
        activity?.runOnUiThread {
            if ((isCpa || mTaskType == TASK_TYPE_WECHAT) && isMini) {
                isCpa = false
                isMini = false
                val combineList = ArrayList<BaseMultiItemEntity>()
                combineList.addAll(mCpaDatas)
                combineList.addAll(mMiniDatas)
                mAdapter.setNewData(combineList)
            }
        }
    }

    /**
     * A failure clears only the loading flag. Held results and the isCpa/isMini flags survive, so
     * a later single response can complete a merge.
     */
    override fun onFailed(msg: String) {
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        mLoadingData = false
    }

    /**
     * Both presenters are detached and the flags reset, so a new view starts loading from scratch.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        mCheckPresenter.detach()
        mLoadedData = false
        mLoadingData = false //重新加载数据
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Delivered on the main thread, and still subject to the mLoadingData guard in fetchListData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshEvent) {
        //每次刷新页面都要从新加载
        fetchListData()
    }

    //==============================签到module(只有基本页面才有)=======================================

    /**
     * 签到列表回调成功
     */
    override fun loadCheckInListSuccess(data: List<AppTaskInfo>) {
        // An empty response hides tv_check and leaves the shared list as it was.
        if (data.isNotEmpty()) {
            mListData.addAll(data)
            if (mListData.size > 1) {
                //排序
                mListData.sortBy { it.date }
            }
            // Filled only by handleListData; the visible outcome is the tv_check text.
            val resultData = mutableListOf<AppsCheckInInfo>()
            if (mListData.isNotEmpty()) {
                handleListData(resultData)
            }
        } else {
            tv_check.visibility = View.GONE
        }
    }

    /**
     * 处理列表数据格式
     */
    private fun handleListData(weekTaskList: MutableList<AppsCheckInInfo>) {
        // Builds one title row per day followed by that day's tasks: [today title, today tasks,
        // tomorrow title, tomorrow tasks].
        var totalMoney: Double = 0.0
        for (i in 0 until 2) {
            //今天和明天的日期
            val dateTime = System.currentTimeMillis() + 86400 * 1 * i * 1000
            val date = DateUtil.convertCheckInDate(dateTime)
            val dateTaskList = arrayListOf<AppsCheckInInfo>()
            var money = 0.0
            for (taskInfo in mListData) {
                if (date == taskInfo.date) {
                    val checkInInfo = AppsCheckInInfo(false, date)
                    checkInInfo.appTaskInfo = taskInfo
                    dateTaskList.add(checkInInfo)
                    // An empty price adds nothing. An unparsable price is logged, but the task is
                    // still listed.
                    try {
                        if (taskInfo.price.isNotEmpty()) {
                            money += taskInfo.price.toDouble()
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            val titleInfo = AppsCheckInInfo(true, date)
            titleInfo.rewardSum = ConvertUtil.keepThirdSmallPoint(money)
            weekTaskList.add(titleInfo)
            weekTaskList.addAll(dateTaskList)
            totalMoney += money
        }
        // Example: prices "1.5" today and "0.5" tomorrow give totalMoney 2.0, so tv_check shows
        // "+", keepThirdSmallPoint(2.0) and "元". A total of zero hides it.
        if (totalMoney > 0) {
            tv_check.visibility = View.VISIBLE
            tv_check.text = "+" + ConvertUtil.keepThirdSmallPoint(totalMoney) + "元"
        } else {
            tv_check.visibility = View.GONE
        }
    }

    private fun checkAndShowLoading() {
    }

    companion object {
        const val TASK_TYPE_NORMAL = 0
        const val TASK_TYPE_NORMAL_YM = 3
        const val TASK_TYPE_WECHAT = 2
        private const val TASK_TYPE_KEY = "taskTypeKey"

        //静态变量
        private val mListData = mutableListOf<AppTaskInfo>()

        /**
         * The type is stored under TASK_TYPE_KEY in the arguments and read lazily by mTaskType on
         * first use.
         */
        fun getInstance(@IntRange(from = 0, to = 2) taskType: Int): AppsTaskListFragment {
            val fragment = AppsTaskListFragment()
            val bundle = Bundle()
            bundle.putInt(TASK_TYPE_KEY, taskType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
