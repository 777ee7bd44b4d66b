/*
 * Fragment that shows one refreshable list of game tasks built from three feeds the presenter
 * fetches: Xw, Dy and Abx. loadData shows a loading dialog and asks for the Xw list, plus the Abx
 * token if none is cached. Xw success starts the Dy and Abx requests and records Xw package names.
 * Each of those two callbacks drops duplicate packages, sets its flag and calls combineData.
 * combineData builds the adapter list only once both flags are set, so the two replies may arrive
 * in any order. A click opens the detail page matching which wrapped item an entry holds.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ConvertUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.MixGameTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxGameItem
import com.zenledor.android.mm.business.mvp.model.bean.DyGameItem
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.MixGameTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.GameTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_game_task_list.*

class GameMixListFragment : BaseFragment(),MixGameTaskContract.View {
    private val mAdapter = GameTaskListAdapter()
    private var mLoadingData = false
    // Replaced on every load; dismissed by combineData once both lists arrive, or by onGameFailed.
    private var mLoadingDialog: LoadingDialog? = null
    // Package names from the latest Xw list; Dy and Abx entries with one of these packages are
    // dropped.
    private var mPackageDatas = ArrayList<String>()
    // Package names of every kept Dy entry, finished or not; combineData uses them to drop Abx
    // entries. It is cleared on Xw success, before the Dy reply fills it.
    private var mDyPackageDatas = ArrayList<String>()
    private var mDyDatas = ArrayList<GameItem>()
    private var mAbxDatas = ArrayList<GameItem>()
    // Set by the Abx and Dy callbacks and reset by loadData and after each merge, so a merge uses
    // replies from one load only.
    private var isAbx = false
    private var isDy = false


    // Created on first access; loadData attaches the view before any request.
    private val mPresenter: MixGameTaskPresenter by lazy {
        MixGameTaskPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_game_task_list
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        refreshLayout.run {
            setOnRefreshListener(object :OnRefreshListener{
                // Pull-to-refresh reruns the whole Xw, then Dy and Abx, sequence.
                override fun onRefresh(it: RefreshLayout) {
                    loadData() }
            })
            // Each load replaces the whole list, so paging is off.
            setEnableLoadMore(false)
        }
    }

    private fun initRecyclerView() {
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@GameMixListFragment.context, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        //添加一个HeadView，用于分割标签栏
        val headerView = View(context)
        // 1dp strip used only as a divider under the tab bar.
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(1f))
        headerView.setBackgroundColor(context!!.resources.getColor(R.color.color_EFEFEF))
        mAdapter.addHeaderView(headerView)
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无任务"))

        mAdapter.setOnItemClickListener { adapter, view, position ->
            //跳转详情页面
            val data = mAdapter.data[position]
            val taskInfo = AppTaskInfo()
            // An entry with neither wrapped item is treated as Xw and read from its own fields.
            if (data.dyItem == null && data.abxItem == null) {//是新网游戏
                taskInfo.run {
                    appName = data.adname
                    id = data.adid

                }
                ARouter.getInstance().build("/business/XwDetailActivity")
                    .withSerializable("xw_detail_in_param_key", taskInfo)
                    .navigation(activity)
            } else if (data.dyItem != null) {//是动游
                taskInfo.run {
                    appName = data.dyItem!!.title
                    id = data.dyItem!!.advert_id.toString()
                }
                ARouter.getInstance().build("/business/DyDetailActivity")
                    .withString("dy_detail_in_param_key", data.dyItem!!.advert_id.toString()).navigation(activity)
            } else {//是永利通
                // Until getAbxTokenSuccess stores a token, Abx clicks do nothing and are not
                // reported.
                if (BusinessConstants.mAbxToken == null) {
                    return@setOnItemClickListener
                }
                taskInfo.run {
                    appName = data.abxItem!!.name
                    id = data.abxItem!!.orderId.toString()
                }
                ARouter.getInstance().build("/business/AbxDetailActivity")
                    .withString("abx_detail_token_in_param_key", BusinessConstants.mAbxToken)
                    .withString("abx_detail_in_param_key", data.abxItem?.orderId.toString())
                    .navigation(activity)
            }
            // Reached for Xw, Dy and Abx clicks with a token, using the id and name set above.
            AdUtil.uploadTaskInfo(4, "SUB_TYPE_CPL", 1, taskInfo.id, taskInfo.appName)

        }

    }

    override fun initData() {
        loadData()
    }

    private fun loadData() {
        // Attaches once and keeps the same presenter across refreshes.
        if (!mPresenter.isViewAttached)
            mPresenter.attach(this)
        mLoadingDialog = LoadingDialog(ActivityUtils.getTopActivity())
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog?.show()
        }
        // Clearing both flags makes combineData wait for fresh Dy and Abx replies.
        isAbx = false
        isDy = false
        mPresenter.getXwGameList()//新玩
        // The token is cached globally, so it is requested only while it is still missing.
        if (BusinessConstants.mAbxToken == null) {
            mPresenter.getAbxToken()
        }
        mLoadingData = true
    }

    override fun getAbxTokenSuccess(token: String) {
        BusinessConstants.mAbxToken = token
    }

    override fun getXwGameListSuccess(data: List<GameItem>) {
        // Dy and Abx are requested only after Xw succeeds; if Xw fails, onGameFailed runs instead
        // and they are never asked for.
        mPresenter.getDyGameList()
        mPresenter.getAbxGameList()
        //返回新玩游戏包名
        mPackageDatas.clear()
        mDyPackageDatas.clear()
        if (data.isNotEmpty()) {
            for (it in data) {
                mPackageDatas.add(it.pagename)
            }
        }

    }

    override fun getAbxGameListSuccess(data: List<AbxGameItem>) {
        isAbx = true
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // A new list, so entries from the previous load never carry over.
        mAbxDatas = ArrayList()

        if (data.isNotEmpty()) {
            for (it in data) {
                //排除包名相同的数据,移除新网包含的数据
                if (!mPackageDatas.contains(it.packageName)) {
                    // Wraps the Abx entry in a GameItem with blank fields and a null Dy item, so
                    // the click handler routes it to the Abx page.
                    val item = GameItem("", "", "", "", 0, "",
                        "", "", "", "", 0, "", "",
                        "", "", "", "", "",
                        "", "", null, it)
                    mAbxDatas.add(item)
                }
            }

        }
        combineData()
    }

    override fun getDyGameListSuccess(data: List<DyGameItem>) {
        isDy = true
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // Entries with attending == 1 are collected apart and appended last: A(1), B(0), C(0)
        // becomes B, C, A.
        val completeTaskData = ArrayList<GameItem>()
        mDyDatas = ArrayList()
        if (data.isNotEmpty()) {
            for (it in data) {
                //排除包名相同的数据
                if (!mPackageDatas.contains(it.package_name)) {
                    //动游自己的实体类和新网的,本地游戏列表的实体类不同,所以先把动游的数据给本地的游戏列表赋值
                    val item = GameItem("", "", "", "", 0, "",
                        "", "", "", "", 0, "", "",
                        "", "", "", "", "",
                        "", "", it, null)
                    //设置已完成任务和未完成的两个list,方便排序
                    if (it.attending == 1) {
                        completeTaskData.add(item)
                    } else {
                        mDyDatas.add(item)

                    }
                    mDyPackageDatas.add(it.package_name)
                }
            }
        }
        //将完成任务的加到后边
        if (completeTaskData.isNotEmpty()) {
            mDyDatas.addAll(completeTaskData)
        }


        combineData()
    }

    private fun combineData() {
        //等两个接口数据都请求到了再组合数据
        if (isAbx && isDy) {
            hideLoading(mLoadingDialog)
            val mixData = ArrayList<GameItem>()
            val mixAbxData = ArrayList<GameItem>()
            var reducePackageAbxData = ArrayList<GameItem>() //排除动游和新网包含的永利通数据
            for (it in mAbxDatas) {
                // Also drops Abx entries whose package a kept Dy entry uses; Xw duplicates were
                // already removed on arrival.
                if (!mDyPackageDatas.contains(it.abxItem?.packageName)) {
                    //排除动游和新网包含的永利通数据
                    reducePackageAbxData.add(it)

                }
            }

            //把永利通的数据截取前两条
            if (reducePackageAbxData.size >= 2) {
                mixAbxData.add(reducePackageAbxData[0])
                mixAbxData.add(reducePackageAbxData[1])
                reducePackageAbxData.removeAt(0)
                reducePackageAbxData.removeAt(0)
            }

            //动游数据放在前
            mixData.addAll(mDyDatas)
            //截取的永利通数据从第三位开始插入
            if (mDyDatas.size >= 2) {
                // Dy [D1, D2, D3] and Abx [A1, A2, A3] give D1, D2, A1, A2, D3, A3. Dy [D1] gives
                // D1, A1, A2, A3.
                mixData.addAll(2, mixAbxData)
            } else {
                mixData.addAll(mixAbxData)
            }

            //剩余的永利通数据与原数据合并
            mixData.addAll(reducePackageAbxData)
            // Replaces the adapter contents outright; an empty result shows the empty view.
            mAdapter.setNewData(mixData)
            // Reset so a late or repeated callback cannot remerge until the next load sets both
            // again.
            isAbx = false
            isDy = false
        }
    }

    override fun onGameFailed(msg: String) {
        // Logs the failure with the message prefixed by "xw" as the channel attribute.
        MobclickAgent.onEventObject(activity, "100704", mapOf(Pair("ad_channel", "xw$msg")))
        mLoadingData = false
        // Clears the dialog and refresh spinner; the flags stay as they are until the next
        // loadData resets them.
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        showToast(this, msg)
    }

}
