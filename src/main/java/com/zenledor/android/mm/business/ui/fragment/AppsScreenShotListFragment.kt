/*
 * Shows a list of tasks loaded through AppsScreenShotPresenter. The list is filtered by a
 * task-type code and a sort index, both chosen from a two-tab drop-down menu, and supports
 * pull-to-refresh. After each successful load, the task whose state is 1 is stored in the shared
 * BusinessConstants.mGoingBean. Clicking a different task while one is stored there opens a dialog
 * to continue that task or cancel it. After a cancel made from that dialog, the clicked task is
 * opened and the list reloaded. Every load first shows a loading dialog, and its creation waits
 * until an activity is attached.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sss.simpleDropMenu.SimpleDropMenu
import com.sss.simpleDropMenu.bean.TabMenuBean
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
import com.zenledor.android.mm.business.ui.adapter.ScreenShotRankAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.AppsHighTaskDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The presenter reports back through the four success and failure callbacks below, and each one
 * hides the loading dialog.
 */
class AppsScreenShotListFragment : BaseFragment(), AppsScreenShotContract.View {
    companion object {
        /**
         * @param tab value stored under the "tab" argument and passed on to the screenshot list request
         * @return
         */
        fun getInstance(tab: Int) : AppsScreenShotListFragment {
            // The tab value is read back lazily by mFrom, which falls back to 0 when the fragment
            // has no arguments.
            val fragment = AppsScreenShotListFragment().apply {
                val bundle = Bundle()
                bundle.putInt("tab", tab)
                arguments = bundle
            }
            return fragment
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_apps_scrennshot_list
    }

    /**
     * Every init step looks views up with view!!, so this must run after the layout view exists.
     */
    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
        initRankView()
    }

    /**
     * The click handler below maps each label to a type code from "0" to "80" in steps of 10, in
     * list order; a label not matched there leaves mType unchanged.
     */
    private val tasks = mutableListOf("全部分类", "砍价助力", "简单投票", "小程序授权", "简单关注", "浏览", "网页注册", "下载注册", "其他")
    private fun initRankView() {
        val tabMenuBeanList = ArrayList<TabMenuBean>()
        tabMenuBeanList.add(TabMenuBean("任务类型", true))
        tabMenuBeanList.add(TabMenuBean("排序", true))

        // Both drop-down panels inflate the same layout and fill its rv_rank list as a
        // three-column grid.
        val rank = layoutInflater.inflate(R.layout.custom_layout, null)
        val recyclerView = rank.findViewById<RecyclerView>(R.id.rv_rank)
        recyclerView.layoutManager = GridLayoutManager(activity?.applicationContext, 3)
        mTaskRankAdapter.setNewData(tasks)
        recyclerView.adapter = mTaskRankAdapter
        mTaskRankAdapter.setOnItemClickListener { _, _, position ->
            val tag = mTaskRankAdapter.data[position]
            // Tab 0 shows the chosen label, the menu closes, and the list reloads with the new
            // mType and the current mRank.
            view!!.findViewById<SimpleDropMenu>(R.id.dropDownMenu).setMenuTabText(0, tag)
            view!!.findViewById<SimpleDropMenu>(R.id.dropDownMenu).closeAllMenu()
            // For example, the third label maps to "20", which initData then passes to
            // getScreenShotList.
            when (tag) {
                "全部分类" -> mType = "0"
                "砍价助力" -> mType = "10"
                "简单投票" -> mType = "20"
                "小程序授权" -> mType = "30"
                "简单关注" -> mType = "40"
                "浏览" -> mType = "50"
                "网页注册" -> mType = "60"
                "下载注册" -> mType = "70"
                "其他" -> mType = "80"
            }
            initData()
        }

        val distance = layoutInflater.inflate(R.layout.custom_layout, null)
        val recyclerView2 = distance.findViewById<RecyclerView>(R.id.rv_rank)
        recyclerView2.layoutManager = GridLayoutManager(activity?.applicationContext, 3)
        mRankAdapter.setNewData(ranks)
        recyclerView2.adapter = mRankAdapter
        mRankAdapter.setOnItemClickListener { _, _, position ->
            val distanceTag = mRankAdapter.data[position]
            // Tab 1 shows the chosen sort label, and the three labels map to mRank 0, 1 and 2 in
            // order.
            view!!.findViewById<SimpleDropMenu>(R.id.dropDownMenu).setMenuTabText(1, distanceTag)
            view!!.findViewById<SimpleDropMenu>(R.id.dropDownMenu).closeAllMenu()
            when (distanceTag) {
                "综合排序" -> mRank = 0
                "价格排序" -> mRank = 1
                "通过率排序" -> mRank = 2
            }
            initData()
        }

        // The panel order must match tabMenuBeanList: index 0 is the type panel and index 1 is the
        // sort panel.
        val viewList = ArrayList<View>()
        viewList.add(rank)
        viewList.add(distance)
        view!!.findViewById<SimpleDropMenu>(R.id.dropDownMenu).setDropDownMenu(tabMenuBeanList, viewList, null)
    }

    private val ranks = mutableListOf("综合排序", "价格排序", "通过率排序")
    private var mLoadingDialog:LoadingDialog? = null
    /**
     * Starts at "0" and 0, the codes of the first label in each panel, so the first load matches
     * the menu's defaults.
     */
    private var mType = "0"
    private var mRank = 0
    private val mFrom : Int by lazy { arguments?.getInt("tab")?: 0 }
    private val mPresenter: AppsScreenShotPresenter by lazy { AppsScreenShotPresenter() }
    val mAdapter = AppsHighTaskListAdapter()
    /**
     * Runs the deferred loading-dialog creation in delayShowLoading on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mTaskRankAdapter = ScreenShotRankAdapter()
    /**
     * Set only when the cancel starts from this list's dialog, so that onCancelTaskSuccess knows
     * whether to open the clicked task.
     */
    private var mCancelFromDialog = false
    private val mRankAdapter = ScreenShotRankAdapter()

    private fun initRefreshLayout() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            initData()
        }
        // Load-more is off, and each refresh replaces the whole list through initData.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("没有任务"))
        // The clicked bean is stored in shared state before the dialog appears, so
        // onCancelTaskSuccess can open it after the cancel finishes.
        mAdapter.setOnItemClickListener { _, _, position ->
            BusinessConstants.mClickBean = mAdapter.data[position]
            // Another task is already in progress: ask whether to continue it or give it up
            if (BusinessConstants.mGoingBean != null && BusinessConstants.mClickBean!!.id != BusinessConstants.mGoingBean!!.id) {
                val context = activity!!
                val appsHighTaskDialog = AppsHighTaskDialog(context, object: AppsHighTaskDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        // The returned content is compared with the dialog's button labels;
                        // "continue" opens the task already in progress, not the one just clicked.
                        if (content == "继续") {
                            ARouter.getInstance().build("/business/HighTaskDetailActivity")
                                    .withSerializable("high_task_detail_in_param_key", BusinessConstants.mGoingBean)
                                    .navigation(activity)
                        }
                        if (content == "放弃") {
                            mCancelFromDialog = true
                            mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
                        }
                    }
                })
                appsHighTaskDialog.show()
                appsHighTaskDialog.fillData(BusinessConstants.mGoingBean!!)
            } else {
                // Runs when no task is in progress or the clicked task is that same task; it opens
                // the clicked task directly.
                ARouter.getInstance().build("/business/HighTaskDetailActivity")
                        .withSerializable("high_task_detail_in_param_key", BusinessConstants.mClickBean)
                        .navigation(activity)
            }
        }
    }

    /**
     * The presenter is attached on every call, which also reattaches it after onDestroyView
     * detached it.
     */
    override fun initData() {
        checkAndShowLoading()

        mPresenter.attach(this)
        mPresenter.getScreenShotList(mFrom, mType, mRank)
    }

    override fun getScreenShotListSuccess(data: List<AppsHighTaskBean>?) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        // Null data leaves the list and mGoingBean untouched. Otherwise mGoingBean is cleared and
        // then set to the last item with state 1, so with two such items the second one wins, and
        // with none it stays null.
        data?.apply {
            mAdapter.setNewData(this)
            BusinessConstants.mGoingBean = null
            for (it in this) {
                if (it.state == 1) {
                    BusinessConstants.mGoingBean = it
                }
            }
        }
    }

    /**
     * After the old task is cancelled from this list's dialog, opens the task the user clicked that
     * led to it; any cancel then reloads the list so the in-progress task is recomputed.
     */
    override fun onCancelTaskSuccess() {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("成功取消任务")
        if (mCancelFromDialog) {
            // The flag is cleared before navigating, so a later cancel triggered by an event only
            // reloads the list.
            mCancelFromDialog = false
            ARouter.getInstance().build("/business/HighTaskDetailActivity")
                    .withSerializable("high_task_detail_in_param_key", BusinessConstants.mClickBean)
                    .navigation(activity)
        }
        initData()
    }

    /**
     * On failure the current list stays as it is; only the loading dialog and the refresh spinner
     * are stopped, and the message is shown.
     */
    override fun getScreenShotListFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        ToastUtil.showToast(msg)
    }

    override fun onCancelFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        ToastUtil.showToast(msg)
    }

    /**
     * A refresh event reloads the list on the main thread with the current filter and sort.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskRefreshEvent(event: HighTaskRefreshEvent) {
        initData()
    }

    /**
     * An existing dialog is reused and only shown again if hidden; the first call creates one
     * through delayShowLoading.
     */
    private fun checkAndShowLoading() {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog?.show()
            }
        } else {
            delayShowLoading()
        }
    }

    // Retries until the fragment is attached to an activity, then shows the loading dialog
    private fun delayShowLoading() : Boolean{
        // The delay is chosen when posting: 100 ms if no activity is attached yet, 0 otherwise. It
        // returns whether the callback was queued.
        return mHandler.postDelayed({
            if (activity == null) {
                delayShowLoading()
            } else {
                mLoadingDialog = showLoading(this)
            }
        }, if (activity == null) 100L else 0L)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroyView() {
        // Detaches before the view goes away so that presenter callbacks, which use view!!, stop
        // arriving; the next initData attaches it again.
        mPresenter.detach()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHighCancelEvent(event: HighTaskCancelEvent) {
        // The event path leaves the flag false, so a successful cancel only reloads the list and
        // opens no task.
        mCancelFromDialog = false
        mPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
    }
}
