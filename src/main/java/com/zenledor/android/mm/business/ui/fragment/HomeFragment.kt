/*
 * Builds the home task list from a server layout of slots, filling each slot from several task
 * sources that load separately, and shows reward dialogs for daily tasks, newcomer tasks and
 * videos. refreshList attaches the presenters, resets the per-round lists and requests the layout
 * and the check-in list. getHomeTaskSuccess then starts five source loads. The cpa, mini, cpl,
 * high and mushroom callbacks, on success or failure, each set a flag and call handleList, which
 * fills or drops matching slots in mData and publishes the list once all five flags are set. Item
 * clicks dispatch on entrance, keyword and itemType to other screens through ARouter or intents.
 * High-task state is shared through global BusinessConstants fields that the click, dialog and
 * cancel paths read in turn.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mdad.sdk.mduisdk.AdManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mogu.activity.MoguTaskDetailActivity
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.contract.AppsHighTaskContract
import com.zenledor.android.mm.business.mvp.contract.AppsSearchTaskContract
import com.zenledor.android.mm.business.mvp.contract.HomeContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.HomeTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.HomeVideoBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.NewerTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.DayTaskDialogEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HighTaskCancelEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.NewerDialogDisplayEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserSignEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsCheckInPresenter
import com.zenledor.android.mm.business.mvp.presenter.AppsHighTaskPresenter
import com.zenledor.android.mm.business.mvp.presenter.AppsSearchTaskPresenter
import com.zenledor.android.mm.business.mvp.presenter.HomePresenter
import com.zenledor.android.mm.business.ui.adapter.HomeTaskAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.AppsHighTaskDialog
import com.zenledor.android.mm.business.widgets.dialogs.DayTaskDialog
import com.zenledor.android.mm.business.widgets.dialogs.NewerPacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.NewerTaskPacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import com.zenledor.android.thirdparties.wall.MdSdkManager

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment(), HomeContract.View, AppsHighTaskContract.View,
    AppsCheckInContract.View, AppsSearchTaskContract.View {

    companion object {
        /**
         * The Bundle is empty, so the fragment takes no arguments.
         */
        fun getInstance(): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each flag records that one source has reported in the current round. getHomeTaskSuccess
     * resets all five, and handleList publishes only when every one is true again.
     */
    private var isCpa = false
    private var isCpl = false
    private var isHigh = false
    private var isMg = false
    private var isMini = false

    private val mAdapter: HomeTaskAdapter by lazy { HomeTaskAdapter() }
    /**
     * Holds the first daily-task result. While it is null, initData requests the daily task, and
     * loadDayTaskSuccess treats that first result differently from later ones.
     */
    private var mDayTaskBean: DayTaskBean? = null

    //每日任务弹窗
    private var mDayTaskDialog: DayTaskDialog? = null

    //新手任务弹窗
    private var mNewerDialog: NewerPacketDialog? = null

    //转盘红包弹窗
    private var mRewardDialog: TurntableRewardDialog? = null
    private val mHandler = Handler(Looper.getMainLooper())

    private val mPresenter: HomePresenter by lazy { HomePresenter() }
    private val mHighPresenter: AppsHighTaskPresenter by lazy { AppsHighTaskPresenter() }
    private val mSearchPresenter: AppsSearchTaskPresenter by lazy { AppsSearchTaskPresenter() }
    /**
     * Check-in tasks from the last loadCheckInListSuccess, sorted by date and read by
     * handleListData.
     */
    private val mCheckListData = mutableListOf<AppTaskInfo>()
    private val mCheckPresenter: AppsCheckInPresenter by lazy { AppsCheckInPresenter() }
    private val mBannerData = mutableListOf<TyzBanner>()

    /**
     * Holds the cpa items that no cpa slot took in the latest handleList pass. They are appended
     * as extra slots at the end when the list is published.
     */
    private var mCpaSurplusData = mutableListOf<BaseMultiItemEntity>()
    /**
     * mCpaData, mCplData and mSearchData keep each source's raw results for the daily-task picks,
     * and refreshList clears them before new loads start.
     */
    private var mCpaData = mutableListOf<BaseMultiItemEntity>()
    private var mCplData = mutableListOf<BaseMultiItemEntity>()
    private var mSearchData = mutableListOf<AppTaskInfo>()

    /**
     * mData is the slot list. getHomeTaskSuccess replaces it with the server layout, handleList
     * assigns tasks to it or removes slots from it, and the adapter receives it at publish time.
     */
    private var mData = mutableListOf<HomeTaskBean>()
    /**
     * Daily-task picks of up to nine items, built at publish time and passed to the daily dialog.
     * refreshList swaps in a new list so picks from the last round are not kept.
     */
    private var mDayTaskData = mutableListOf<AppTaskInfo>()

    override fun getLayoutID(): Int {
        return R.layout.fragment_home
    }

    /**
     * The loading animation runs until handleList publishes the list or onTaskLoadFailed cancels
     * it.
     */
    override fun initView() {
        lottie_home.setImageAssetsFolder("lottie/")
        lottie_home.setAnimation("lottie/home_loding.json")
        lottie_home.playAnimation()
        initRefreshLayout()
        initRecyclerView()
        rl_sign.setOnClickListener {
            ARouter.getInstance().build("/business/AppsCheckInActivity")
                .navigation(context)
        }
    }

    /**
     * The daily task is requested here only while no result has arrived. Later reloads come from
     * onResume, from onDayTaskDialogEvent, or from a later initData call, for example the one
     * onCancelTaskSuccess makes.
     */
    override fun initData() {
        lottie_home.setVisibility(View.VISIBLE)
        refreshList()
        mPresenter.loadNewerTask()

        if (null == mDayTaskBean) {
            mPresenter.loadDayTask()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the main and high presenters are reattached here. The other two are attached in
        // refreshList when the main presenter is detached.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mHighPresenter.attach(this)
        }
        // With the daily dialog open, the reload goes through the else branch of
        // loadDayTaskSuccess, which refills the open dialog instead of opening another.
        if (null != mDayTaskDialog) {
            if (mDayTaskDialog!!.isShowing) {
                mPresenter.loadDayTask()
            }
        }
    }

    /**
     * All four presenters are detached here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        mHighPresenter.detach()
        mCheckPresenter.detach()
        mSearchPresenter.detach()
    }

    /**
     * Attachment is keyed on the main presenter alone, so all four are attached together only when
     * it is detached.
     */
    private fun refreshList() {
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mHighPresenter.attach(this)
            mCheckPresenter.attach(this)
            mSearchPresenter.attach(this)
        }

        // The lists are reset before the loads start, so results from this round are not mixed
        // with the last one. mData gets a new empty list until the layout arrives.
        mData = mutableListOf()
        mDayTaskData = mutableListOf()
        mCpaData.clear()
        mCplData.clear()
        mSearchData.clear()

        // The layout request comes first in the chain: only its success callback starts the five
        // source loads.
        mPresenter.loadHomeTask()
        mCheckPresenter.loadCheckInList()
    }

    //领取每日任务完成 响应
    override fun receiveDayTaskPacketSuccess(data: DayTaskPacketBean?) {
        // The daily dialog is closed before the packet dialog opens, so the two never stack.
        if (null != mDayTaskDialog) {
            if (mDayTaskDialog!!.isShowing) {
                mDayTaskDialog!!.dismiss()
            }
        }

        if (null != data) {
            // activity!! requires the fragment to be attached, otherwise it throws a
            // NullPointerException.
            var packetDialog = NewerTaskPacketDialog(activity!!).apply { show() }
            packetDialog.fillDayData(data.amount.toString())
            //领取每日任务红包 更新个人信息
            EventBus.getDefault().post(UserInfoRefreshEvent())
            // Posts false, the opposite of the true that loadDayTaskSuccess posts on the first
            // result when the reward is still unclaimed.
            EventBus.getDefault().post(NewerDialogDisplayEvent(false))

        }
    }

    //加载每日任务完成 响应
    override fun loadDayTaskSuccess(data: DayTaskBean?) {
        // On the first result the bean is only stored, plus the event when reward is false. No
        // dialog opens here. The dialog opens on later results whose reward is false.
        if (null == mDayTaskBean) {
            mDayTaskBean = data
            if (null != data && !data.reward) {
                EventBus.getDefault().post(NewerDialogDisplayEvent(true))
            }
        } else {
            if (null != data && !data.reward) {
                // A new dialog is built only when none exists or the current one is hidden.
                // Otherwise the open one is reused below.
                if (mDayTaskDialog == null || !mDayTaskDialog!!.isShowing) {
                    //弹窗回调
                    val listener: DayTaskDialog.OnBtnClickListener =
                        object : DayTaskDialog.OnBtnClickListener {
                            // "领取" claims the packet. The other three button texts post a
                            // UserSignEvent, and "试玩任务" maps to the label "日常任务" rather than its
                            // own text.
                            override fun commit(content: String) {
                                if (content == "领取") {
                                    mPresenter.receiveDayTaskPacket()
                                }
                                when (content) {
                                    "搜索任务" -> {
                                        EventBus.getDefault().post(UserSignEvent("搜索任务"))
                                    }
                                    "游戏任务" -> {
                                        EventBus.getDefault().post(UserSignEvent("游戏任务"))
                                    }
                                    "试玩任务" -> {
                                        EventBus.getDefault().post(UserSignEvent("日常任务"))
                                    }
                                }
                            }

                        }

                    // The dialog uses the top activity from ActivityUtils, not this fragment's
                    // host, so it can appear over whichever screen is in front.
                    val topActivity: Activity = ActivityUtils.getTopActivity()
                    mDayTaskDialog = DayTaskDialog(topActivity, listener).apply {
                        if (!isShowing) {
                            show()
                        }
                    }
                }

                // Runs on every later result with reward false, so an open dialog gets the current
                // mDayTaskData and bean each time.
                mDayTaskDialog?.fillData(mDayTaskData, data)
            }

        }
    }

    //领取新手红包成功
    override fun receiveNewerPacketSuccess(data: NewerTaskPacketBean?) {
        // The newcomer dialog is closed before the packet dialog opens with the newFishIncome
        // amount.
        if (null != mNewerDialog) {
            if (mNewerDialog!!.isShowing) {
                mNewerDialog!!.dismiss()
            }
        }

        if (null != data) {
            var packetDialog = NewerTaskPacketDialog(activity!!).apply { show() }
            packetDialog.fillNewerData(data.newFishIncome.toString())

            //领取新手红包 更新个人信息
            EventBus.getDefault().post(UserInfoRefreshEvent())
        }
    }

    //加载新手任务成功
    override fun loadNewerTaskSuccess(data: NewerTaskBean?) {
        //已经领取奖励 不显示弹窗
        if (null != data && !data.freshIncome) {
            //回调
            val listener: NewerPacketDialog.OnBtnClickListener =
                object : NewerPacketDialog.OnBtnClickListener {
                    // The newcomer dialog opens only when freshIncome is false. Each such result
                    // builds a new dialog and replaces the reference, and only the "领取" button
                    // calls the presenter.
                    override fun commit(content: String) {
                        if (content == "领取") {
                            mPresenter.receiveNewerPacket()
                        }
                    }

                }

            val topActivity: Activity = ActivityUtils.getTopActivity()
            mNewerDialog = NewerPacketDialog(topActivity, listener).apply {
                if (!isShowing) {
                    show()
                }
            }
        }
    }


    /**
     * A failed video reward still refreshes the list after the toast.
     */
    override fun getVideoFailed(msg: String) {
        ToastUtil.showToast(msg)
        refreshList()
    }

    /**
     * showRewardDialog may create mRewardDialog, so it runs before showVideoReward. If the
     * fragment has no activity, the dialog stays null and the safe call is skipped.
     */
    override fun getVideoSuccess(data: HomeVideoBean?) {
        if (null != data) {
            refreshList()
            showRewardDialog(data.amount)
            mRewardDialog?.showVideoReward(data.amount)
        }
    }

    override fun getHomeTaskSuccess(dataList: MutableList<HomeTaskBean>?) {
        // Flags are cleared before any load starts, so a publish waits for all five sources of
        // this round.
        isCpa = false
        isCpl = false
        isMini = false
        isHigh = false
        isMg = false

        // With a null or empty layout, no source load starts. The flags stay false and the adapter
        // keeps its current data.
        if (null != dataList && dataList.size > 0) {
            mData = dataList

            mPresenter.loadNormalTask()
            mPresenter.loadWeChatTask()
            mPresenter.loadFastGameTask()

            mHighPresenter.loadHighTaskList()
            mSearchPresenter.loadMgTaskList()
        }

    }

    /**
     * Mushroom results are kept in mSearchData for the third group of daily picks. Their slots use
     * the keyword "mushroom".
     */
    override fun onLoadMgTaskListSuccess(data: List<AppTaskInfo>) {
        mSearchData.addAll(data)
        isMg = true
        if (data.size >= 0) {
            val list = mutableListOf<BaseMultiItemEntity>()
            list.addAll(data)
            handleList(list, "mushroom")
        }
    }

    /**
     * Cpa results also go to the global BusinessConstants.mMdCpaList before slot filling.
     */
    override fun onNormalTaskLoadSuccess(dataList: List<BaseMultiItemEntity>) {
        mCpaData.addAll(dataList)
        isCpa = true
        if (dataList.size >= 0) {
            BusinessConstants.mMdCpaList = dataList
            handleList(dataList, "cpa")
        }
    }

    /**
     * Mini results are used only to fill slots and are not kept for the daily picks.
     */
    override fun onWeChatTaskLoadSuccess(dataList: List<BaseMultiItemEntity>) {
        isMini = true
        if (dataList.size >= 0) {
            handleList(dataList, "mini")
        }
    }


    /**
     * Cpl results are kept in mCplData, which supplies the first daily picks and stands in for the
     * other two groups.
     */
    override fun onGameTaskLoadSuccess(dataList: List<BaseMultiItemEntity>) {
        mCplData.addAll(dataList)
        isCpl = true
        if (dataList.size >= 0) {
            handleList(dataList, "cpl")
        }
    }

    override fun onLoadHighTaskListSuccess(data: List<AppsHighTaskBean>?) {
        isHigh = true
        if (null != data && data.size >= 0) {
            //高价任务
            val list = mutableListOf<BaseMultiItemEntity>()

            // Each high bean is wrapped in an AppTaskInfo with mItemType 4. The click handler
            // dispatches high tasks on itemType 4. A bean with state 1 becomes the global going
            // task, the last one wins if there are several, and when none has state 1 the earlier
            // value is kept.
            for (bean in data) {
                val info = AppTaskInfo()
                info.highTask = bean
                info.mItemType = 4
                if (bean.state == 1) {
                    BusinessConstants.mGoingBean = bean
                }
                list.add(info)
            }

            handleList(list, "high")
        }

    }

    /**
     * Opens the detail of mClickBean, which the itemType 4 click set, and reruns initData. The
     * daily task is reloaded there only if no daily result has arrived yet.
     */
    override fun onCancelTaskSuccess() {
        ToastUtil.showToast("成功取消任务")
        ARouter.getInstance().build("/business/HighTaskDetailActivity")
            .withSerializable(
                "high_task_detail_in_param_key", BusinessConstants.mClickBean
            )
            .navigation(activity)

        //刷新页面
        initData()
    }

    /**
     * A failed high load counts as an empty result, so every "high" slot is dropped and the round
     * can still complete.
     */
    override fun onLoadHighFailed(msg: String) {
        isHigh = true
        // 没有高价任务
        val highList = mutableListOf<BaseMultiItemEntity>()
        handleList(highList, "high")
    }

    override fun onCancelFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Fills the slots whose keyword equals type from a copy of dataList. Entrance slots are
     * skipped. With adid empty, a slot takes the first remaining item. With adid set, it takes the
     * item whose id matches, or highTask.id for "high", and the slot is dropped on no match. With
     * nothing left, the slot is dropped. Example: three "cpa" slots without adid and items [x, y]
     * give slot one x, slot two y, and slot three is removed.
     */
    private fun handleList(dataList: List<BaseMultiItemEntity>, type: String) {
        val surplusList = mutableListOf<BaseMultiItemEntity>()
        //需要移除的bean
        val removeList = mutableListOf<HomeTaskBean>()

        if (!dataList.isNullOrEmpty()) {
            surplusList.addAll(dataList)
        }

        // Unfilled slots are gathered in removeList and removed after the loop. Removing from
        // mData while iterating it would throw ConcurrentModificationException.
        if (mData.size > 0) {
            for (bean in mData) {
                //功能模块不进入逻辑 直接跳过
                if (bean.entrance) continue
                //只修改对应的模块类型
                if (bean.keyword != type) continue

                if (surplusList.size > 0) {
                    //adid不为空时走特定广告逻辑
                    if (bean.adid.isNotEmpty()) {
                        //需要移除的元素
                        val index = mutableListOf<String>()

                        var i = 0
                        for (info in surplusList) {
                            if (type == "high") {
                                // The cast requires every item to be an AppTaskInfo. For "high",
                                // highTask must be non-null, which onLoadHighTaskListSuccess
                                // guarantees for its items.
                                if ((info as AppTaskInfo).highTask!!.id == bean.adid) {
                                    bean.appTaskInfo = info
                                    index.add(i.toString())
                                }
                            } else {
                                if ((info as AppTaskInfo).id == bean.adid) {
                                    bean.appTaskInfo = info
                                    index.add(i.toString())
                                }
                            }

                            i++
                        }

                        // Matched positions are taken out of surplusList so they are not handed to
                        // a later slot or kept as cpa leftovers.
                        for (j in index) {
                            surplusList.removeAt(j.toInt())
                        }

                        // An adid slot with no matching item is dropped rather than shown empty.
                        if (index.size == 0) {
                            removeList.add(bean)
                        }

                    } else {
                        //首位取出赋值
                        val info = surplusList.first()
                        // Slots without adid consume items in order, so the first such slot gets
                        // the source's first remaining item.
                        bean.appTaskInfo = info as AppTaskInfo
                        surplusList.remove(info)
                    }
                } else {
                    removeList.add(bean)
                }
            }

            // Only cpa leftovers are kept. Unused items of other types are discarded.
            if (type == "cpa") {
                mCpaSurplusData = surplusList
            }

            //移除未赋值的bean
            mData.removeAll(removeList)
        }

        // The list is published only after the cpa, cpl, mini, high and mg loads have each reported,
        // by success or failure. Each load sets its flag before it calls handleList.
        if (isCpa && isCpl && isMini && isHigh && isMg) {
            //封装每日任务需要的数据
            if (mCplData.size >= 3) {
                // Picks three groups of three. The first is cpl 0 to 2. The second is cpa 0 to 2,
                // or else cpl 3 to 5. The third is search 0 to 2, or else cpl 6 to 8. Example: 10
                // cpl, 1 cpa and 5 search give cpl 0 to 5 and then search 0 to 2, nine items in
                // all.
                mDayTaskData.add(mCplData[0] as AppTaskInfo)
                mDayTaskData.add(mCplData[1] as AppTaskInfo)
                mDayTaskData.add(mCplData[2] as AppTaskInfo)
            }

            if (mCpaData.size >= 3) {
                mDayTaskData.add(mCpaData[0] as AppTaskInfo)
                mDayTaskData.add(mCpaData[1] as AppTaskInfo)
                mDayTaskData.add(mCpaData[2] as AppTaskInfo)
            } else if (mCplData.size >= 6) {
                mDayTaskData.add(mCplData[3] as AppTaskInfo)
                mDayTaskData.add(mCplData[4] as AppTaskInfo)
                mDayTaskData.add(mCplData[5] as AppTaskInfo)
            }

            if (mSearchData.size >= 3) {
                mDayTaskData.add(mSearchData[0])
                mDayTaskData.add(mSearchData[1])
                mDayTaskData.add(mSearchData[2])
            } else if (mCplData.size >= 9) {
                mDayTaskData.add(mCplData[6] as AppTaskInfo)
                mDayTaskData.add(mCplData[7] as AppTaskInfo)
                mDayTaskData.add(mCplData[8] as AppTaskInfo)
            }

            //将剩余的cpa数据放入mData
            for (entity in mCpaSurplusData) {
                // Each leftover cpa item becomes a non-entrance "cpa" slot. mData.size is read at
                // creation, so the appended slots get consecutive values for that argument.
                val bean = HomeTaskBean("", false, "cpa", mData.size, "", null, "")
                bean.appTaskInfo = entity as AppTaskInfo
                mData.add(bean)
            }


            // The adapter and view updates are posted to the UI thread whatever thread the
            // callback used. Nothing is updated when the fragment has no activity.
            activity?.runOnUiThread {
                mAdapter.setNewData(mData)
                lottie_home.setVisibility(View.GONE)
                lottie_home.pauseAnimation()
                ViewUtil.hideRefreshLayoutState(refreshLayout)
            }
        }
    }

    /**
     * The flags are left as they are, so this stops the loading indicators without publishing.
     */
    override fun onTaskLoadFailed(msg: String, isLoadMore: Boolean) {
        lottie_home.cancelAnimation()
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        ToastUtil.showToast(msg)
    }

    /**
     * Marks the load as reported and runs handleList with an empty list, dropping every slot whose
     * keyword is "mushroom".
     */
    override fun onMgFailed(msg: String) {
        // Setting the flag lets the round finish even though the mushroom source failed.
        isMg = true
        var list = mutableListOf<BaseMultiItemEntity>()
        handleList(list, "mushroom")
    }

    override fun onGameFailed(msg: String) {
        // A failed cpl load counts as an empty result, which drops the "cpl" slots and leaves the
        // cpl-based daily picks empty.
        isCpl = true
        //没有数据 走逻辑 自动赋值默认
        var list = mutableListOf<BaseMultiItemEntity>()
        handleList(list, "cpl")
    }

    override fun onNormalFailed(msg: String) {
        // A failed cpa load counts as an empty result, so the "cpa" slots are dropped and the cpa
        // leftovers from this pass are empty.
        isCpa = true
        //没有数据 走逻辑 自动赋值默认
        var list = mutableListOf<BaseMultiItemEntity>()
        handleList(list, "cpa")
    }

    override fun onWechatFailed(msg: String) {
        // A failed mini load counts as an empty result and drops the "mini" slots.
        isMini = true
        var list = mutableListOf<BaseMultiItemEntity>()
        handleList(list, "mini")
    }

    @SuppressLint("SetTextI18n")
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // When the user field is null, the global balance, coin balance and status fall back to 0.
        BusinessConstants.mUser = userInfo
        userInfo.user?.saveUserInfo()
        //赋值全局数据
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }


    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )

        recyclerView.setAdapter(mAdapter)
        // The Umeng event id is "200" followed by the position padded to three digits, so position
        // 7 gives "200007". Positions index the list the adapter shows.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val df= DecimalFormat("000")
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "${"200"+df.format(position)}")
                // The position indexes the adapter's own data, which is the mData passed at the
                // last publish.
                val bean = mAdapter.data[position]
                onItemClick(bean)
            }

        })
    }

    /**
     * Entrance slots route by keyword through functionGoPage. Other slots act only when they carry
     * an appTaskInfo, dispatched on itemType 5, 1, 2, 3 or 4. Any other value does nothing.
     */
    private fun onItemClick(item: HomeTaskBean) {
        if (item.entrance) {
            functionGoPage(item.keyword)
        } else {
            //判断为条目数据还是功能页面
            //为条目数据
            if (null != item.appTaskInfo) {
                val appTaskInfo = item.appTaskInfo!!
                //蘑菇任务
                if (appTaskInfo.itemType == 5) {
                    // The !! on mgBean and taskDataId throws if a mushroom item lacks them, and
                    // taskDataId is converted to Int before it goes into the intent.
                    var intent = Intent(activity, MoguTaskDetailActivity::class.java)
                    intent.putExtra("taskDataId", appTaskInfo.mgBean!!.taskDataId!!.toInt())
                    intent.putExtra("userId", BusinessConstants.sCurrentUserInvitationCode)
                    activity?.startActivity(intent)
                }
                //普通任务
                else if (appTaskInfo.itemType == 1) {
                    // Normal tasks act only when adData is present. task_type 104 opens or
                    // downloads through MdSdkManager, and every other type opens the cpa detail
                    // screen.
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100610")

                    val adData = appTaskInfo.adData
                    if (null != adData) {
                        //上传打点
                        AdUtil.uploadTaskInfo(
                            1,
                            "SUB_TYPE_CPA",
                            1, appTaskInfo.id, appTaskInfo.appName
                        )

                        if (adData.task_type == 104) {
                            MdSdkManager.openOrDownloadApp(
                                ActivityUtils.getTopActivity(),
                                adData,
                                0
                            )
                        } else {
                            ARouter.getInstance().build("/business/CpaTaskDetailActivity")
                                .withSerializable(
                                    "task_detail_in_param_key",
                                    appTaskInfo
                                )
                                .withString(
                                    "task_detail_in_param_title", "普通任务"
                                )
                                .navigation(ActivityUtils.getTopActivity())
                        }
                    }
                }
                //游戏任务
                else if (appTaskInfo.itemType == 2) {
                    // The game detail screen receives a new AppTaskInfo that carries only appName
                    // and id.
                    val info = AppTaskInfo()
                    info.appName = appTaskInfo.appName
                    info.id = appTaskInfo.id
                    ARouter.getInstance().build("/business/XwDetailActivity")
                        .withSerializable(
                            "xw_detail_in_param_key", info
                        )
                        .navigation(ActivityUtils.getTopActivity())

                    //上传打点
                    AdUtil.uploadTaskInfo(
                        4,
                        "SUB_TYPE_CPL", 1,
                        appTaskInfo.id,
                        appTaskInfo.appName
                    )


                }
                //微信任务
                else if (appTaskInfo.itemType == 3) {
                    // WeChat tasks always open the detail screen. The upload is skipped when
                    // adData is null.
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100810")
                    ARouter.getInstance().build("/business/CpaTaskDetailActivity")
                        .withSerializable(
                            "task_detail_in_param_key",
                            appTaskInfo
                        )
                        .withString(
                            "task_detail_in_param_title", "微信任务"
                        )
                        .navigation(ActivityUtils.getTopActivity())

                    if (appTaskInfo.adData != null) {
                        AdUtil.uploadTaskInfo(
                            1,
                            "SUB_TYPE_MINI", 1,
                            appTaskInfo.id,
                            appTaskInfo.appName
                        )
                    }


                }
                //高价任务
                else if (appTaskInfo.itemType == 4) {
                    // mClickBean is set before the check, because onCancelTaskSuccess later opens
                    // the detail of this clicked bean.
                    BusinessConstants.mClickBean = appTaskInfo.highTask

                    //已存在进行中的任务 判断点击的是否为当前任务
                    if (null != BusinessConstants.mGoingBean
                        && BusinessConstants.mClickBean!!.id != BusinessConstants.mGoingBean!!.id
                    ) {
                        //回调
                        val listener = object : AppsHighTaskDialog.OnBtnClickListener {
                            override fun commit(content: String) {
                                // "继续" goes back to the going task's detail screen instead of the
                                // one that was clicked.
                                if (content == "继续") {
                                    //点击继续 跳转到进行中的详情页面
                                    ARouter.getInstance()
                                        .build("/business/HighTaskDetailActivity")
                                        .withSerializable(
                                            "high_task_detail_in_param_key",
                                            BusinessConstants.mGoingBean
                                        )
                                        .navigation(ActivityUtils.getTopActivity())
                                }

                                if (content == "放弃") {
                                    // "放弃" goes through EventBus to onHighCancelEvent in this
                                    // fragment, which cancels the going task. onCancelTaskSuccess
                                    // then opens the clicked one.
                                    EventBus.getDefault().post(HighTaskCancelEvent())
                                }
                            }

                        }

                        // The dialog appears only when a different task is already going. Clicking
                        // the going task itself, or any task when none is going, opens the detail
                        // directly.
                        var taskDialog = AppsHighTaskDialog(ActivityUtils.getTopActivity(), listener)
                            .apply { show() }
                        taskDialog.fillData(BusinessConstants.mGoingBean!!)

                    } else {
                        //跳转高价任务详情页面
                        ARouter.getInstance().build("/business/HighTaskDetailActivity")
                            .withSerializable(
                                "high_task_detail_in_param_key",
                                BusinessConstants.mClickBean
                            )
                            .navigation(ActivityUtils.getTopActivity())

                    }
                }
            }
        }

    }

    /**
     * Routes entrance slots by keyword. "yuwan", "mushroom" and any unknown keyword do nothing.
     */
    private fun functionGoPage(src: String) {
        when (src) {
            "walker" -> {//走路挣钱
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101702")
                ARouter.getInstance()
                    .build("/business/WalkActivity")
                    .navigation(ActivityUtils.getTopActivity())
            }
            "kankan" -> {// 看点
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101502")
                AdManager.getInstance(ActivityUtils.getTopActivity())
                    .openNewsTaskList(ActivityUtils.getTopActivity())
            }
            "scratch" -> {// 刮刮卡
                ARouter.getInstance().build("/business/GglActivity")
                    .navigation(ActivityUtils.getTopActivity())
            }
            "wheel" -> {//转盘抽奖
                MobclickAgent.onEventObject(
                    ActivityUtils.getTopActivity(),
                    "101001",
                    mapOf("position" to "home")
                )
                ARouter.getInstance()
                    .build("/business/TurntableLotteryActivity")
                    .navigation(ActivityUtils.getTopActivity())
            }
            "checkpoint" -> { //早起闯关
                ARouter.getInstance().build("/business/EarlyActivity")
                    .navigation(ActivityUtils.getTopActivity())
            }
            "yuwan" -> {
            }
            "mushroom" -> {
            }
            "video" -> {
                //广告视频
                showHomeListVideo()
            }
        }
    }

    private fun showHomeListVideo() {
        activity?.let {
            RewardVideoAdManager.loadHomeListRewardVideo(
                it,
                object : RewardVideoAdManager.OnRewardVideoPlayListener {
                    // Only a verified reward asks the presenter for the video reward. An
                    // unverified one shows a toast.
                    override fun onComplete(rewardVerify: Boolean) {
                        if (rewardVerify) {
                            mPresenter.loadVideoReward()
                        } else {
                            ToastUtil.showToast("广告播放失败，请重新点击~")
                        }
                    }

                    override fun onClose() {
                    }
                })
        }
    }


    /**
     * The list is cleared on every result. An empty result hides tv_check, and a non-empty one is
     * sorted by date before the sums are built.
     */
    override fun loadCheckInListSuccess(data: List<AppTaskInfo>) {
        mCheckListData.clear()
        if (data.isNotEmpty()) {

            mCheckListData.addAll(data)
            if (mCheckListData.size > 1) {
                //如果这个集合大于一的话 让它从小到大进行排序
                mCheckListData.sortBy { it.date }
            }
            val weekTaskList = mutableListOf<AppsCheckInInfo>()
            if (mCheckListData.isNotEmpty()) {
                handleListData(weekTaskList)
            }

        } else {
            tv_check.visibility = View.GONE
        }
    }

    /**
     * Covers today and tomorrow. For each day it adds a header AppsCheckInInfo(true, date) with
     * the day's rounded price total, followed by that day's task entries. Prices that are empty or
     * fail to parse add nothing. Example: today "0.5" and "1.2", tomorrow none, gives a sum of
     * 1.7, so tv_check shows that amount with a "+" prefix and "元" suffix.
     */
    private fun handleListData(weekTaskList: MutableList<AppsCheckInInfo>) {
        var monthSum = 0.00
        for (item in 0 until 2) {
            // Offsets by item whole days of 86,400,000 ms, so item 0 is now and item 1 is the same
            // time tomorrow.
            val d = System.currentTimeMillis() + item * (1000 * 60 * 60 * 24)
            var date = DateUtil.convertCheckInDate(d)
            val mStartCheckTaskList = mutableListOf<AppsCheckInInfo>()
            //这一天的条目
            var dayData = 0.00
            for (oneData in mCheckListData) {
                // An entry matches only when the date string equals the one
                // DateUtil.convertCheckInDate produced, so both sides must use the same format.
                if (date == oneData.date) {
                    val appsCheckInInfo = AppsCheckInInfo(false, date)
                    appsCheckInInfo.apply {
                        appTaskInfo = oneData
                        mStartCheckTaskList.add(this)
                        try {
                            if (oneData.price.isNotEmpty()) {
                                dayData += oneData.price.toDouble()
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            val appsCheckInInfo = AppsCheckInInfo(true, date)
            appsCheckInInfo.apply {
                rewardSum = ConvertUtil.keepThirdSmallPoint(dayData)
                weekTaskList.add(this)
                weekTaskList.addAll(mStartCheckTaskList)
                monthSum += dayData
            }
        }
        // tv_check appears only when the two-day total is positive.
        if (monthSum > 0) {
            tv_check.visibility = View.VISIBLE
            tv_check.text = "+${ConvertUtil.keepThirdSmallPoint(monthSum)}元"
        } else {
            tv_check.visibility = View.GONE
        }

    }

    private fun initRefreshLayout() {
        // Pull-to-refresh reruns the whole load chain. Load-more is off because the list comes in
        // one round.
        refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout? -> refreshList() }
        refreshLayout.setEnableLoadMore(false)
    }


    /**
     * Each EventBus handler runs on the main thread. This one reloads everything when another
     * screen posts HomeRefreshEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeRefreshEvent(event: HomeRefreshEvent) {
        refreshList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHighCancelEvent(event: HighTaskCancelEvent) {
        // mGoingBean!! throws if no task is going. The dialog in onItemClick posts this event only
        // when one is set.
        mHighPresenter.cancelTask(BusinessConstants.mGoingBean!!.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDayTaskDialogEvent(event: DayTaskDialogEvent) {
        // Reloads only when all nine daily picks exist, which means all three groups of three were
        // filled.
        if (!mDayTaskData.isNullOrEmpty() && mDayTaskData.size >= 9) {
            mPresenter.loadDayTask()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    //展示奖励弹窗
    private fun showRewardDialog(amount: Int) {
        // An existing dialog is reused: it is closed if showing, then switched to the error view
        // for an amount of 12345, or to the double view with the amount otherwise.
        if (mRewardDialog != null) {
            if (mRewardDialog!!.isShowing) {
                mRewardDialog!!.dismiss()
            }

            if (amount == 12345) {
                mRewardDialog!!.showError()
            } else {
                mRewardDialog!!.showDouble()
                mRewardDialog!!.setRewardAmount(amount)
            }

        } else {
            //弹窗回调
            val listener: TurntableRewardDialog.OnBtnClickListener =
                object : TurntableRewardDialog.OnBtnClickListener {
                    override fun doubleReward() {
                    }

                    // continueLottery clears the reference, so the next showRewardDialog builds a
                    // new dialog.
                    override fun continueLottery() {
                        //回调
                        mRewardDialog?.dismiss()
                        mRewardDialog = null
                    }
                }

            // Without an attached activity, no dialog is built, and the safe calls below do
            // nothing.
            if (activity != null) {

                mRewardDialog = TurntableRewardDialog(activity!!, listener)
            }

            if (amount == 12345) {
                mRewardDialog?.showError()
            } else {
                mRewardDialog?.showDouble()
                mRewardDialog?.setRewardAmount(amount)
            }
        }

    }
}
