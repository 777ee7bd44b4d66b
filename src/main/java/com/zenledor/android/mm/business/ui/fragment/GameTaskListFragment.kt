/*
 * Shows the game tasks for one tab, picked by the "title" argument, and opens the matching detail
 * screen when a row is tapped. loadData asks GameTaskPresenter for data according to the title.
 * For "全部" and "参与中", the Xw, Dy and Abx lists arrive through separate callbacks. Each callback
 * sets its flag, and combineData merges the three lists once all of them are in. For "全部", the Dy
 * and Abx lists are requested only after the Xw list arrives, so that the Xw package names can
 * filter duplicates out of them.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.GameTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameItem
import com.zenledor.android.mm.business.mvp.model.bean.DyGameItem
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.event.TaskNumberEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.GameTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.GameTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_game_task_list.*
import org.greenrobot.eventbus.EventBus

class GameTaskListFragment : BaseFragment(), GameTaskContract.View {

    private var mLoadingDialog: LoadingDialog? = null
    //适配器
    private val mAdapter = GameTaskListAdapter()
    //P层
    private val mPresenter by lazy {
        GameTaskPresenter()
    }
    /**
     * Arrival flags for the three sources; combineData waits until all three are true.
     */
    private var isDy = false
    private var isXw = false
    private var isAbx = false

    /**
     * Per-source rows, replaced wholesale by each success callback so that a refresh never appends
     * to stale data.
     */
    private var mDyDatas = ArrayList<GameItem>()
    private var mXwDatas = ArrayList<GameItem>()
    private var mAbxDatas = ArrayList<GameItem>()
    /**
     * Package names from the Xw list, filled only for "全部"; Dy and Abx entries whose package is
     * listed here are dropped.
     */
    private val mPackageDatas = ArrayList<String>()

    override fun getLayoutID(): Int {
        return R.layout.fragment_game_task_list
    }

    companion object {
        /**
         * The title stored here drives every branch in loadData, getGameListSuccess and
         * combineData.
         */
        fun getInstance(title: String): GameTaskListFragment {
            val fragment = GameTaskListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh reruns the same title-based requests; paging is disabled because each
        // tab loads its whole list at once.
        refreshLayout.setOnRefreshListener { loadData() }
        refreshLayout.setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            MobclickAgent.onEventObject(activity, "100705", mapOf(Pair("position", "tab")))
            val item = mAdapter.data[position] as GameItem
            val info = AppTaskInfo()
            // The source is chosen by which wrapped item is set: neither means an Xw row, dyItem
            // wins if present, and otherwise the row is treated as Abx.
            when {
                item.dyItem == null && item.abxItem == null -> {
                    info.appName = item.adname
                    info.id = item.adid
                    ARouter.getInstance().build("/business/XwDetailActivity")
                            .withSerializable("xw_detail_in_param_key", info)
                            .navigation(activity)

                }
                item.dyItem != null -> {
                    info.appName = item.dyItem!!.title
                    info.id = item.dyItem!!.advert_id.toString()

                    ARouter.getInstance().build("/business/DyDetailActivity")
                            .withString("dy_detail_in_param_key", item.dyItem!!.advert_id.toString())
                            .navigation(activity)
                }
                else -> {
                    // The Abx detail screen needs the shared token, so a tap before
                    // getAbxTokenSuccess has run does nothing, and no task info is uploaded.
                    if (BusinessConstants.mAbxToken == null) return@setOnItemClickListener
                    info.appName = item.abxItem!!.name
                    info.id = item.abxItem!!.orderId.toString()
                    ARouter.getInstance().build("/business/AbxDetailActivity")
                            .withString("abx_detail_token_in_param_key", BusinessConstants.mAbxToken)
                            .withString("abx_detail_in_param_key", item.abxItem?.orderId.toString())
                            .navigation(activity)
                }
            }

            // info was filled by whichever branch ran above, so the upload reports that source's
            // id and name.
            AdUtil.uploadTaskInfo(4,"SUB_TYPE_CPL",1,info.id,info.appName)
        }

        // A 1dp coloured header acts as a divider above the first row.
        val headerView = View(context)
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(1f))
        headerView.setBackgroundColor(context!!.resources.getColor(R.color.color_EFEFEF))
        mAdapter.addHeaderView(headerView)

        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无任务"))
    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {

        // Refresh calls this again, so the presenter is attached only the first time.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }

        // When the argument is missing, this yields the string "null", which falls through to the
        // recommended list.
        val title = arguments?.get("title").toString()

        // The token is kept in BusinessConstants and is fetched only while it is still absent.
        if (BusinessConstants.mAbxToken == null) {
            mPresenter.getAbxToken()
        }
        if (title == "全部") {
            mPresenter.getGameList(false)
        } else if (title == "参与中") {
            // All three "参与中" requests run in parallel, and combineData merges them in whatever
            // order they return.
            mPresenter.getGameList(true)
            mPresenter.getDyGameList(true)
            mPresenter.getAbxAttendGameList()
        } else if (title == "快赚") {
            mPresenter.getFastGameList()
        } else {
            mPresenter.getRecommandGameList()
        }
    }

    override fun getGameListSuccess(data: List<GameItem>) {
        MobclickAgent.onEvent(activity, "100703")
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        val title = arguments?.get("title").toString()
        // Only the two merged tabs go through combineData. For "全部", the Dy and Abx requests start
        // here, after the package names are known.
        if (title == "参与中" || title == "全部") {
            if (title == "全部") {
                mPresenter.getDyGameList(false)
                mPresenter.getAbxGameList()
                mPackageDatas.clear()
                data.forEach {
                    mPackageDatas.add(it.pagename)
                }
            }
            // A fresh list replaces the old one. isXw marks the Xw source as ready for
            // combineData.
            mXwDatas = ArrayList()
            isXw = true
            mXwDatas.addAll(data)
            combineData()
        } else {
            // Single-source tabs show the list directly, with no merging.
            activity?.runOnUiThread {
                mAdapter.setNewData(data)
            }
        }
    }

    override fun getAbxTokenSuccess(token: String) {
        BusinessConstants.mAbxToken = token
    }

    override fun getDyGameListSuccess(data: List<DyGameItem>) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // isDy is set even when data is empty, so an empty Dy list still lets the merge complete.
        mDyDatas = ArrayList()
        val attendingList = ArrayList<GameItem>()
        isDy = true
        if (!data.isEmpty()) {
            data.forEach {
                // Skips games already present in the Xw list (the set is filled only for "全部").
                if (!mPackageDatas.contains(it.package_name)) {
                    // The DyGameItem goes into the second-to-last slot and the other fields stay
                    // empty, so the click handler takes the Dy branch for it.
                    val item = GameItem("", "", "", "", 0, "", "", "", "", "", 0,
                            "", "", "", "", "", "", "", "", "",
                            it, null)
                    if (it.attending == 1) {
                        attendingList.add(item)
                    } else {
                        mDyDatas.add(item)
                    }
                }

            }
        }
        // Games already being attended are placed after the others
        if (!attendingList.isEmpty()) {
            mDyDatas.addAll(attendingList)
        }
        combineData()
    }

    override fun getAbxGameListSuccess(data: List<AbxGameItem>) {
        isAbx = true
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        mAbxDatas = ArrayList()
        if (!data.isEmpty()) {
            data.forEach {
                // Same package filtering as the Dy list. The AbxGameItem fills the last slot,
                // which sends taps to the Abx branch.
                if (!mPackageDatas.contains(it.packageName)) {
                    val item = GameItem("", "", "", "", 0, "", "", "", "", "", 0, "",
                            "", "", "", "", "", "", "", "", null, it)
                    mAbxDatas.add(item)
                }
            }
        }
        combineData()
    }

    private fun combineData() {
        // For example, 3 Xw rows, 2 Dy rows and 1 Abx row give 6 rows in that source order. The
        // list is shown only after the third callback arrives.
        if (isXw && isDy && isAbx) {
            val list = ArrayList<GameItem>()
            list.addAll(mXwDatas)
            list.addAll(mDyDatas)
            list.addAll(mAbxDatas)
            mAdapter.setNewData(list)
            val title = arguments?.get("title").toString()
            // The count event goes out only for the attending tab.
            if (title == "参与中") {
                EventBus.getDefault().post(TaskNumberEvent(list.size))
            }
            // The flags are reset so that the next refresh waits again for all three sources.
            isXw = false
            isDy = false
            isAbx = false
        }
    }

    /**
     * Only refreshLayout is reset on failure; the arrival flags keep their current values.
     */
    override fun getGameListListFailed(msg: String) {
        MobclickAgent.onEventObject(activity, "100704", mapOf(Pair("ad_channel", "xw" + msg)))
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        showToast(this, msg)
    }
}
