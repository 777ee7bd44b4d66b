/*
 * Runs the task tab screen: one RecyclerView switches between a subject-task list and a daily-task
 * list, with claimable-count badges, sign-in data and an account header. initData attaches the
 * fragment to three presenters and sends the first requests. Their success callbacks fill the
 * adapters, badges and header views, while item clicks either claim a finished task's reward or
 * send the user to where the task can be done. A claimed reward opens a coin dialog whose double
 * option plays a rewarded video from BusinessConstants.adsense, then requests the doubled payout
 * and reports the video outcome to the record presenter. The mSignBean, mSubjectBean and
 * mDailyBean fields carry the item being claimed from the click or sign lookup into those later ad
 * callbacks, and mType tells onResume and refreshList which tab to refresh.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.TaskContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SignListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectTaskListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshTaskInfoEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshTaskListEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.SignRewardEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.WithdrawRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.TaskPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.ui.adapter.DailyTaskAdapter
import com.zenledor.android.mm.business.ui.adapter.SubjectTaskAdapter
import com.zenledor.android.mm.business.web.common.BrInterstitialListener
import com.zenledor.android.mm.business.web.common.BrInterstitialManager
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.web.common.BrSdkManager
import com.zenledor.android.mm.business.widgets.combinates.DailyTaskHeaderView
import com.zenledor.android.mm.business.widgets.combinates.SubjectTaskBottomView
import com.zenledor.android.mm.business.widgets.combinates.SubjectTaskHeaderView
import com.zenledor.android.mm.business.widgets.dialogs.CoinRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.TaskPacketDialog
import com.zenledor.android.mm.business.widgets.dialogs.VideoRewardDialog
import com.zenledor.android.thirdparties.ad.AdConfig

import kotlin.random.Random

import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements all three presenter View contracts, so every presenter calls back into this one
 * fragment, and one onFailed serves them all.
 */
class TaskFragment : BaseFragment(), UserAccountContract.View,
    TaskContract.View, VideoRecordContract.View {

    /**
     * Header and footer views are created in initRecyclerView. Until then they stay null, and the
     * safe calls in the success callbacks skip filling them.
     */
    private var mDailyHeaderView: DailyTaskHeaderView? = null
    private var mSubjectHeaderView: SubjectTaskHeaderView? = null
    private var mSubjectFooterView: SubjectTaskBottomView? = null
    /**
     * Both adapters live as long as the fragment and are swapped on rv_task. Each keeps its own
     * data and header across tab switches, and the data size is used as a loaded-once check in
     * onResume, refreshList and onRefreshTaskListEvent.
     */
    private var mDailyAdapter = DailyTaskAdapter()
    private var mSubjectAdapter = SubjectTaskAdapter()
    /**
     * Presenters are built lazily on first use. lazyLoadData (or refreshList for mPresenter) must
     * attach them before their results reach this view.
     */
    private val mPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
    private val mTaskPresenter: TaskPresenter by lazy { TaskPresenter() }
    private val mRecordPresenter: VideoRecordPresenter by lazy { VideoRecordPresenter() }
    /**
     * Kept so that receiveSubjectRewardSuccess can write the amount into the same packet dialog
     * the user opened from the item click.
     */
    private var mPacketDialog: TaskPacketDialog? = null
    /**
     * Only ever "subject" or "daily" in this code. It starts as "subject" to match the adapter
     * installed first in initRecyclerView.
     */
    private var mType = "subject"

    companion object {
        /**
         * Attaches an empty Bundle, so the fragment takes no arguments.
         */
        fun getInstance(): TaskFragment {
            val fragment = TaskFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_task
    }

    /**
     * The two tab listeners mirror each other: each logs its analytics event, swaps the two tab
     * backgrounds and title colours, shows its own underline and installs its adapter before
     * requesting data.
     */
    override fun initView() {
        initRecyclerView()
        rl_left_tab.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "301001")
            mType = "subject"
            rl_left_tab.setBackgroundResource(R.drawable.task_left_tab_bg)
            tv_left_title.setTextColor(resources.getColor(R.color.color_784731))
            rl_right_tab.setBackgroundResource(R.drawable.task_right_tab_selected_bg)
            tv_right_title.setTextColor(resources.getColor(R.color.color_333333))
            left_line.visibility = View.VISIBLE
            right_line.visibility = View.GONE
            // The adapter is swapped before the request, so the response's setNewData lands in the
            // list that is now visible. Passing false asks for a full list replacement, not just a
            // badge update.
            rv_task.adapter = mSubjectAdapter
            mTaskPresenter.getSubjectTaskList(false)
            mTaskPresenter.getSubjectInfo()
        }

        // Unlike the subject tab, this one refetches only the list, not the sign info used by the
        // daily header.
        rl_right_tab.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "301002")
            mType = "daily"
            rl_left_tab.setBackgroundResource(R.drawable.task_left_tab_selected_bg)
            tv_left_title.setTextColor(resources.getColor(R.color.color_333333))
            rl_right_tab.setBackgroundResource(R.drawable.task_right_tab_bg)
            tv_right_title.setTextColor(resources.getColor(R.color.color_784731))
            left_line.visibility = View.GONE
            right_line.visibility = View.VISIBLE
            rv_task.adapter = mDailyAdapter
            mTaskPresenter.getDailyTaskList(false)
        }
    }

    /**
     * Wires both adapters once. Each header, footer and click listener is added here and never
     * re-added, so this must run only once per view.
     */
    private fun initRecyclerView() {
        rv_task.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_task.adapter = mSubjectAdapter

        //头部
        mSubjectHeaderView = SubjectTaskHeaderView(rv_task.context)
        mSubjectAdapter.addHeaderView(mSubjectHeaderView)
        //尾部
        mSubjectFooterView = SubjectTaskBottomView(rv_task.context)
        mSubjectAdapter.addFooterView(mSubjectFooterView)
        // Fills the subject header from the cached copy that getSubjectInfoSuccess stores, so it
        // shows data before the first getSubjectInfo response.
        if (BusinessConstants.subjectInfo != null) mSubjectHeaderView?.fillData(BusinessConstants.subjectInfo!!)

        // A finished subject task, where finish >= total (for example 3 of 3), is claimed. An
        // unfinished one, such as 2 of 3, posts a MainTabEvent that switches to the home tab.
        mSubjectAdapter.setOnItemClickListener { _, _, position ->
            val bean = mSubjectAdapter.data[position]
            if (bean.finish >= bean.total) {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "302002")
                // Remembered for the double-reward callback in receiveSubjectRewardSuccess, which
                // runs after the claim response and the ad.
                mSubjectBean = bean
                // taskType 1 shows a packet dialog first, and the claim is sent only when that
                // dialog commits with "打开". Every other type is claimed straight away.
                if (bean.taskType == 1) {
                    mPacketDialog =
                        TaskPacketDialog(ActivityUtils.getTopActivity(), object : TaskPacketDialog.OnBtnClickListener {
                            override fun commit(content: String) {
                                if (content == "打开") {
                                    mTaskPresenter.receiveSubjectReward(bean.id, bean.taskType)
                                }
                            }
                        })
                    mPacketDialog?.show()
                } else
                    mTaskPresenter.receiveSubjectReward(bean.id, bean.taskType)
            } else {
                EventBus.getDefault().post(MainTabEvent(MainTabEvent.MAIN_TAB_HOME))
            }
        }

        //头部
        mDailyHeaderView = DailyTaskHeaderView(rv_task.context)
        // The daily adapter gets a header but no footer. getDailyTaskListSuccess removes this
        // header when the list comes back empty.
        mDailyAdapter.addHeaderView(mDailyHeaderView)
        mDailyAdapter.setOnItemClickListener { _, _, position ->
            val bean = mDailyAdapter.data[position]
            if (bean.finish >= bean.total) {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "303002")
                // Remembered before the request, because the double-reward ad callback reads
                // mDailyBean!!.taskId later.
                mDailyBean = bean
                mTaskPresenter.receiveDailyReward(bean.taskId)
            } else {
                // Unfinished daily tasks route by type to the home tab, an activity route or a
                // BrSdkManager page. Any type not listed here, such as 1 or 7, does nothing on
                // click.
                when (bean.type) {
                    2 -> EventBus.getDefault().post(MainTabEvent(MainTabEvent.MAIN_TAB_HOME))
                    3 -> ARouter.getInstance().build("/business/CashActivity").navigation(context)
                    4 -> ARouter.getInstance().build("/business/WithdrawCenterActivity")
                        .navigation(context)
                    5 -> BrSdkManager.getInstance().openScratchPage(activity)
                    6 -> BrSdkManager.getInstance().openLotteryPage(activity)
                    8 -> ARouter.getInstance().build("/business/InvitationActivity")
                        .navigation(context)
                }
            }
        }
    }

    override fun initData() {
        lazyLoadData()
    }

    /**
     * Each presenter is attached only when not already attached, so a repeat call does not attach
     * it twice. Then user info, sign info, both subject requests and a daily request go out
     * together.
     */
    private fun lazyLoadData() {
        if (!mPresenter.isViewAttached()) mPresenter.attach(this)
        if (!mTaskPresenter.isViewAttached()) mTaskPresenter.attach(this)
        if (!mRecordPresenter.isViewAttached()) mRecordPresenter.attach(this)
        mPresenter.getUserInfo()
        mTaskPresenter.getSignInfo()
        mTaskPresenter.getSubjectTaskList(false)
        mTaskPresenter.getSubjectInfo()
        // True means badge only: the daily count badge appears at startup, but mDailyAdapter stays
        // empty until the daily tab is opened.
        mTaskPresenter.getDailyTaskList(true)
    }

    override fun useEventBus() = true

    /**
     * Set by getSignInfoSuccess to the sign item that can be claimed now. It is reset to null
     * before each sign refetch, so a stale item is not claimed twice.
     */
    private var mSignBean: SignListItemBean? = null
    private var mSubjectBean: SubjectTaskListItemBean? = null
    private var mDailyBean: DailyTaskListItemBean? = null
    private var mCoinRewardDialog: CoinRewardDialog? = null

    /**
     * isNumber true updates only the badge. False also replaces the list. A null list leaves
     * everything as it was.
     */
    override fun getDailyTaskListSuccess(data: List<DailyTaskListItemBean>?, isNumber: Boolean) {
        if (data != null) {
            // An empty list drops the header along with the rows, so nothing is left on screen for
            // this tab.
            if (data.isEmpty()) {
                mDailyAdapter.removeAllHeaderView()
                mDailyAdapter.setNewData(data)
            } else {
                // Counts claimable tasks: status 1 and finish >= total. For example, items (status
                // 1, 2/2), (status 1, 1/2) and (status 0, 2/2) give a count of 1, so the badge
                // shows "1". A count of 0 hides the badge.
                var count = 0
                for (item in data) {
                    if (item.status == 1 && item.finish >= item.total) {
                        count++
                    }
                }
                if (count > 0) {
                    tv_right_number.visibility = View.VISIBLE
                    tv_right_number.text = "$count"
                } else
                    tv_right_number.visibility = View.GONE

                if (!isNumber) {
                    mDailyAdapter.setNewData(data)
                }
            }
        }
    }

    /**
     * Same badge rule as the daily list, applied to the left badge. An empty list gives a count of
     * 0, which hides the badge, and the list is still replaced when isNumber is false.
     */
    override fun getSubjectTaskListSuccess(data: List<SubjectTaskListItemBean>?, isNumber: Boolean) {
        if (data != null) {
            var count = 0
            for (item in data) {
                if (item.status == 1 && item.finish >= item.total) {
                    count++
                }
            }
            if (count > 0) {
                tv_left_number.visibility = View.VISIBLE
                tv_left_number.text = "$count"
            } else
                tv_left_number.visibility = View.GONE

            if (!isNumber)
                mSubjectAdapter.setNewData(data)
        }
    }

    /**
     * The daily header always receives the full sign list, even when no item is claimable.
     */
    override fun getSignInfoSuccess(data: List<SignListItemBean>?) {
        if (data != null) {
            mDailyHeaderView?.fillData(data)
            // The return inside this inline forEach leaves getSignInfoSuccess itself, so the first
            // item with status 1 wins. If none matches, mSignBean keeps its current value.
            data.forEach {
                if (it.status == 1) {
                    mSignBean = it
                    return
                }
            }
        }
    }

    /**
     * Refetches the daily list and user info right away, so the claimed task and the new balance
     * show behind the coin dialog.
     */
    override fun receiveDailyRewardSuccess(data: SignVideoRewardBean?) {
        if (data != null) {
            mTaskPresenter.getDailyTaskList(false)
            mPresenter.getUserInfo()
            mCoinRewardDialog = CoinRewardDialog(
                ActivityUtils.getTopActivity(),
                object : CoinRewardDialog.OnBtnClickListener {
                    // The "翻倍" choice plays a rewarded video from slot location 108. Any other
                    // choice goes straight to showInterstitial. With no ad configured at 108,
                    // nothing is loaded.
                    override fun commit(content: String) {
                        if (content == "翻倍") {
                            val list = arrayListOf<AdConfig>()
                            for (item in BusinessConstants.adsense) {
                                if (item.location == 108)
                                    list.add(item)
                            }
                            if (list.size > 0) {
                                // AdConfig.getThisLoadAdConfig picks one config from the matching
                                // slots. Its adid and brand are used for both the video and every
                                // upload below.
                                val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(list)
                                BrRewardVideoManager(ActivityUtils.getTopActivity(),
                                    thisLoadAdConfig.adid,
                                    thisLoadAdConfig.brand,
                                    object : BrRewardVideoListener {
                                        // Closing the video is what grants the double: the coin
                                        // dialog is dismissed and the doubled claim is sent for
                                        // mDailyBean, which was set by the item click.
                                        override fun brRewardVideoClose(channel: String?) {
                                            mCoinRewardDialog?.dismiss()
                                            mTaskPresenter.doubleReceiveDailyReward(mDailyBean!!.taskId)
                                            // Every upload for this flow uses code 10007. The last
                                            // argument is 1 on close, 0 on expose and 2 on
                                            // failure, so each outcome is recorded separately.
                                            mRecordPresenter.uploadAdData(
                                                thisLoadAdConfig.adid.toLong(),
                                                thisLoadAdConfig.brand,
                                                10007,
                                                1
                                            )
                                            showInterstitial()
                                        }

                                        override fun brRewardVideoExpose(channel: String?) {
                                            mRecordPresenter.uploadAdData(
                                                thisLoadAdConfig.adid.toLong(),
                                                thisLoadAdConfig.brand,
                                                10007,
                                                0
                                            )
                                        }

                                        override fun brRewardVideoFailed(
                                            channel: String?,
                                            errorMsg: String?
                                        ) {
                                            mRecordPresenter.uploadAdData(
                                                thisLoadAdConfig.adid.toLong(),
                                                thisLoadAdConfig.brand,
                                                10007,
                                                2
                                            )
                                        }
                                    })
                                    .loadRewardVideo()
                            }
                        } else
                            showInterstitial()
                    }
                })
            mCoinRewardDialog?.show()
            mCoinRewardDialog?.setTaskRewardAmount(data.amount.toString())
        }
    }

    // 约三分之一的概率加载插屏广告
    private fun showInterstitial() {
        // nextInt(90) returns 0..89, and only 0..30 continue, which is 31 out of 90 values, about
        // 34%. Every other roll returns without loading anything.
        if (Random.nextInt(90) > 30) {
            return
        }
        // Only configs at slot location 136 are used. With none configured, no interstitial is
        // shown even after a successful roll.
        val list = arrayListOf<AdConfig>()
        for (item in BusinessConstants.adsense) {
            if (item.location == 136)
                list.add(item)
        }
        if (list.size > 0) {
            val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(list)
            // All three listener methods are empty, so the interstitial's outcome is neither
            // recorded nor acted on.
            BrInterstitialManager(ActivityUtils.getTopActivity(), thisLoadAdConfig.adid, thisLoadAdConfig.brand, object : BrInterstitialListener {
                override fun brInterstitialExpose(channel: String?) {}

                override fun brInterstitialClose(channel: String?) {}

                override fun brInterstitialFailed(channel: String?) {}
            }).loadInterstitialAd()
        }
    }

    /**
     * Shared ending of the daily double flow: the balance is refreshed and the doubled amount is
     * shown in a new VideoRewardDialog.
     */
    override fun doubleReceiveDailyRewardSuccess(data: SignVideoRewardBean?) {
        if (data != null) {
            mPresenter.getUserInfo()
            val dialog = VideoRewardDialog(ActivityUtils.getTopActivity())
            dialog.show()
            dialog.fillData(data)
        }
    }

    /**
     * Reached through onSignRewardEvent. It follows the same coin-dialog pattern as the daily
     * claim, but uses slot location 107, code 10006 and mSignBean.
     */
    override fun receiveSignRewardSuccess(data: SignVideoRewardBean?) {
        if (data != null) {
            mPresenter.getUserInfo()
            mCoinRewardDialog = CoinRewardDialog(
                ActivityUtils.getTopActivity(),
                object : CoinRewardDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        if (content == "翻倍") {
                            val list = arrayListOf<AdConfig>()
                            for (item in BusinessConstants.adsense) {
                                if (item.location == 107)
                                    list.add(item)
                            }
                            if (list.size > 0) {
                                val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(list)
                                BrRewardVideoManager(ActivityUtils.getTopActivity(),
                                    thisLoadAdConfig.adid,
                                    thisLoadAdConfig.brand,
                                    object : BrRewardVideoListener {
                                        override fun brRewardVideoClose(channel: String?) {
                                            mCoinRewardDialog?.dismiss()
                                            // The double claim is skipped when mSignBean is null,
                                            // but the close is still uploaded.
                                            if (mSignBean != null) {
                                                mTaskPresenter.doubleReceiveSignReward(mSignBean!!.id)
                                            }
                                            mRecordPresenter.uploadAdData(
                                                thisLoadAdConfig.adid.toLong(),
                                                thisLoadAdConfig.brand,
                                                10006,
                                                1
                                            )
                                        }

                                        override fun brRewardVideoExpose(channel: String?) {
                                            mRecordPresenter.uploadAdData(
                                                thisLoadAdConfig.adid.toLong(),
                                                thisLoadAdConfig.brand,
                                                10006,
                                                0
                                            )
                                        }

                                        override fun brRewardVideoFailed(
                                            channel: String?,
                                            errorMsg: String?
                                        ) {
                                            mRecordPresenter.uploadAdData(
                                                thisLoadAdConfig.adid.toLong(),
                                                thisLoadAdConfig.brand,
                                                10006,
                                                2
                                            )
                                        }

                                    })
                                    .loadRewardVideo()
                            }
                        } else {
                            // Declining the double clears the claimed sign item and refetches sign
                            // info, so the next onSignRewardEvent sees the current claimable day.
                            mSignBean = null
                            mTaskPresenter.getSignInfo()
                        }
                    }
                })
            mCoinRewardDialog?.show()
            mCoinRewardDialog?.setTaskRewardAmount(data.amount.toString())
        }
    }

    /**
     * The same reset and refetch as a declined double, followed by the doubled-amount dialog.
     */
    override fun doubleSignRewardSuccess(data: SignVideoRewardBean?) {
        if (data != null) {
            mSignBean = null
            mTaskPresenter.getSignInfo()
            mPresenter.getUserInfo()
            val dialog = VideoRewardDialog(ActivityUtils.getTopActivity())
            dialog.show()
            dialog.fillData(data)
        }
    }

    /**
     * The subject list is refetched first, so the claimed task's state updates whichever dialog
     * follows.
     */
    override fun receiveSubjectRewardSuccess(data: SignVideoRewardBean?) {
        if (data != null) {
            mTaskPresenter.getSubjectTaskList(false)
            mPresenter.getUserInfo()
            // Non-packet tasks get the coin dialog with slot location 134 and code 10008, and an
            // interstitial may follow either choice, as in the daily flow.
            if (data.taskType != 1) {
                mCoinRewardDialog = CoinRewardDialog(
                    ActivityUtils.getTopActivity(),
                    object : CoinRewardDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            if (content == "翻倍") {
                                val list = arrayListOf<AdConfig>()
                                for (item in BusinessConstants.adsense) {
                                    if (item.location == 134)
                                        list.add(item)
                                }
                                if (list.size > 0) {
                                    val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(list)
                                    BrRewardVideoManager(ActivityUtils.getTopActivity(),
                                        thisLoadAdConfig.adid,
                                        thisLoadAdConfig.brand,
                                        object : BrRewardVideoListener {
                                            override fun brRewardVideoClose(channel: String?) {
                                                mCoinRewardDialog?.dismiss()
                                                // Uses the id and taskType stored from the item
                                                // click, because the response data is not kept for
                                                // the ad callback.
                                                if (mSubjectBean != null) {
                                                    mTaskPresenter.doubleReceiveSubjectReward(
                                                        mSubjectBean!!.id,
                                                        mSubjectBean!!.taskType
                                                    )
                                                }
                                                mRecordPresenter.uploadAdData(
                                                    thisLoadAdConfig.adid.toLong(),
                                                    thisLoadAdConfig.brand,
                                                    10008,
                                                    1
                                                )
                                                showInterstitial()
                                            }

                                            override fun brRewardVideoExpose(channel: String?) {
                                                mRecordPresenter.uploadAdData(
                                                    thisLoadAdConfig.adid.toLong(),
                                                    thisLoadAdConfig.brand,
                                                    10008,
                                                    0
                                                )
                                            }

                                            override fun brRewardVideoFailed(
                                                channel: String?,
                                                errorMsg: String?
                                            ) {
                                                mRecordPresenter.uploadAdData(
                                                    thisLoadAdConfig.adid.toLong(),
                                                    thisLoadAdConfig.brand,
                                                    10008,
                                                    2
                                                )
                                            }

                                        })
                                        .loadRewardVideo()
                                }
                            } else
                                showInterstitial()
                        }
                    })
                mCoinRewardDialog?.show()
                mCoinRewardDialog?.setTaskRewardAmount(data.amount.toString())
            } else {
                // For taskType 1, the packet dialog opened on click shows the amount instead of a
                // new coin dialog, so it needs mPacketDialog from that click.
                mPacketDialog?.fillData(data.amount.toString())
            }
        }
    }

    /**
     * Ends the subject double flow in the same way as the other two double-success callbacks.
     */
    override fun doubleSubjectDailyRewardSuccess(data: SignVideoRewardBean?) {
        if (data != null) {
            mPresenter.getUserInfo()
            val dialog = VideoRewardDialog(ActivityUtils.getTopActivity())
            dialog.show()
            dialog.fillData(data)
        }
    }

    /**
     * Stores the user in BusinessConstants so that other screens read the same balance, coin and
     * status values.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        accountview?.fillData(userInfo)
        userInfo.user?.saveUserInfo()
        // 默认值
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
        // Status 3 opens the BlackUserActivity route on every user-info response, including the
        // refreshes after each claim.
        if (BusinessConstants.sStatus == 3)
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(activity)

        // accountview is a synthetic view lookup and can be null when the view is gone, so the
        // packet data is filled only while it exists.
        if (accountview != null)
            accountview.fillPacketData(BusinessConstants.mPacketList)
    }

    /**
     * The cache is written before the header is filled, so the next initRecyclerView can show it
     * immediately.
     */
    override fun getSubjectInfoSuccess(data: SubjectInfoBean?) {
        if (data != null) {
            BusinessConstants.subjectInfo = data
            mSubjectHeaderView?.fillData(BusinessConstants.subjectInfo!!)
        }
    }

    /**
     * Shared by all three presenters. Any failure message is shown as a toast, and no state is
     * rolled back.
     */
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    // 提现后刷新专题信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWithdrawRefreshEvent(event: WithdrawRefreshEvent) {
        // Only the subject header data is refetched, not the subject list.
        mTaskPresenter.getSubjectInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignRewardEvent(event: SignRewardEvent) {
        // The claim uses the sign item found by the last getSignInfoSuccess. Without one, a toast
        // says it is not yet time to claim.
        if (mSignBean != null) {
            mTaskPresenter.receiveSignReward(mSignBean!!.id)
        } else
            ToastUtil.showToast("未到领奖时间")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoRefreshEvent(event: UserInfoRefreshEvent) {
        // Lets other screens ask for the account header and the BusinessConstants balances to be
        // reloaded.
        mPresenter.getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only when the daily tab is showing and has loaded once. An empty adapter means
        // the tab was never opened, so nothing is requested.
        if (mDailyAdapter.data.isNotEmpty() && mType == "daily") {
            mTaskPresenter.getDailyTaskList(false)
            mTaskPresenter.getSignInfo()
        }
    }

    // 刷新当前标签的任务列表和用户信息
    fun refreshList() {
        // Each tab is refreshed only when it is current and already loaded, so at most one tab's
        // requests go out.
        if (mDailyAdapter.data.isNotEmpty() && mType == "daily") {
            mTaskPresenter.getDailyTaskList(false)
            mTaskPresenter.getSignInfo()
        }
        if (mSubjectAdapter.data.isNotEmpty() && mType == "subject") {
            mTaskPresenter.getSubjectTaskList(false)
            mTaskPresenter.getSubjectInfo()
        }
        // Attaches mPresenter first, so this public method also works when it runs before initData
        // has attached it.
        if (!mPresenter.isViewAttached()) mPresenter.attach(this)
        mPresenter.getUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTaskInfoEvent(event: RefreshTaskInfoEvent) {
        mPresenter.getUserInfo()
        // Clicks the subject tab in code, which runs its full listener: the analytics event fires,
        // the subject adapter is installed and both subject requests are sent.
        rl_left_tab.callOnClick()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTaskListEvent(event: RefreshTaskListEvent) {
        // Only the daily list is refetched, and only when it is visible and loaded. The subject
        // list ignores this event.
        if (mDailyAdapter.data.isNotEmpty() && mType == "daily") {
            mTaskPresenter.getDailyTaskList(false)
        }
    }
}
