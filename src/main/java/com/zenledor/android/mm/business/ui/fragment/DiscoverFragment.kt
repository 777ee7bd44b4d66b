/*
 * Runs the gold-earning task screen. A RecyclerView shows four header views (gold balance,
 * functions, banner sign area, section) above task rows loaded by DiscoverPresenter. Three
 * presenters are attached in initData and report back through the View callbacks this fragment
 * implements, and onResume reloads the task list and user info on every return. Tapping a row does
 * one of three things: it claims a finished task's reward, it posts a UserSignEvent or routes to
 * another activity, or it starts the ad flow. The ad flow is an ad status request, then a guide
 * dialog or a direct rewarded video, then a video reward request whose result shows a reward
 * dialog and refreshes the list and balance.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.mvp.contract.DiscoverContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.HomeVideoBean
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.SignVideoRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserSignEvent
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.mm.business.mvp.presenter.DiscoverPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.DiscoverAdapter
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.combinates.DiscoverBannerSignLayout
import com.zenledor.android.mm.business.widgets.combinates.DiscoverFunctionLayout
import com.zenledor.android.mm.business.widgets.combinates.DiscoverSectionView
import com.zenledor.android.mm.business.widgets.combinates.UserGoldView
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.DiscoverCoinDialog
import com.zenledor.android.mm.business.widgets.dialogs.DiscoverGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.RebindDialog
import com.zenledor.android.mm.business.widgets.dialogs.SignRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.WechatDialog
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

import kotlinx.android.synthetic.main.fragment_discover.*

import org.greenrobot.eventbus.EventBus

/**
 * 发现（赚金币）
 */
class DiscoverFragment : BaseFragment(), DiscoverContract.View, AdContract.View,
        UserAccountContract.View {

    /**
     * Header views exist only after initRecyclerView has run, so each use of them is null-safe;
     * goldView is refilled on every getUserInfoSuccess.
     */
    private var bannerView: DiscoverBannerSignLayout? = null
    private var functionView: DiscoverFunctionLayout? = null
    private var sectionView: DiscoverSectionView? = null
    private var goldView: UserGoldView? = null
    /**
     * Starts as whether a stored open_id is non-empty and is set to true after a successful bind.
     */
    private var mBindWeChat = false
    /**
     * Created on the first showVideoRewardDialog call and then reused, so its button listener is
     * built only once.
     */
    private var mRewardDialog: TurntableRewardDialog? = null

    private val mAdapter = DiscoverAdapter()
    /**
     * Public so that callers outside the fragment can reach the task presenter, for example to
     * request a rebind.
     */
    val mPresenter: DiscoverPresenter by lazy {
        DiscoverPresenter()
    }
    private val mAccountPresenter: UserAccountPresenter by lazy {
        UserAccountPresenter()
    }
    /**
     * Also published through BusinessConstants.mAdPresenter in initData, so other code may share
     * this same instance.
     */
    private val mAdPresenter: AdPresenter by lazy {
        AdPresenter()
    }
    /**
     * Must be assigned before the user confirms a rebind, because the confirm handler dereferences
     * it with !!.
     */
    var mWechatInfo: AuthUserInfo? = null
    /**
     * Built on first use with context!!, so the first access must come while the fragment is
     * attached.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(context!!)
    }

    companion object {

        /**
         * Attaches an empty Bundle, so the fragment reads no arguments.
         */
        fun getInstance(): DiscoverFragment {

            val instance = DiscoverFragment()
            val bundle = Bundle()
            instance.arguments = bundle

            return instance
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_discover
    }

    override fun initView() {
        // Reads the stored open_id to decide the initial bind state before the list is built.
        mBindWeChat = SharedPreUtil.getString("open_id").isNotEmpty()
        initRecyclerView()
        // 引导
        if (SharedPreUtil.getString("discoverGuide").isEmpty()) {
            // The guide shows whenever the discoverGuide preference is empty; nothing here writes
            // that key, so the dialog itself or other code must set it to stop repeats.
            DiscoverGuideDialog(ActivityUtils.getTopActivity()).show()
        }
    }

    /**
     * 初始化adapter
     */
    private fun initRecyclerView() {

        rv_discover.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_discover.adapter = mAdapter

        // 初始化头部视图
        goldView = UserGoldView(rv_discover.context)
        // Header order follows the addHeaderView calls, which puts goldView at the top.
        mAdapter.addHeaderView(goldView)

        functionView = DiscoverFunctionLayout(rv_discover.context)
        mAdapter.addHeaderView(functionView)

        bannerView = DiscoverBannerSignLayout(rv_discover.context)
        mAdapter.addHeaderView(bannerView)

        sectionView = DiscoverSectionView(rv_discover.context)
        mAdapter.addHeaderView(sectionView)

        // adapter事件处理
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            // Task 105 never takes the claim branch. If it is achieved or its countdown is running
            // (for example countdown 30), the tap does nothing; if countdown is 0 and it is not
            // achieved, it falls through to getAdStatusData(19).
            if (bean.taskId == 105) {
                if (bean.achieve || bean.countdown > 0) {
                    return@setOnItemClickListener
                }
            } else {
                // Achieved tasks ignore taps entirely.
                if (bean.achieve) {
                    return@setOnItemClickListener
                }
                // 任务已完成，领取奖励
                if (bean.finish >= bean.total) {
                    mPresenter.userTaskReward(bean.taskId)
                    when (bean.taskId) {
                        101 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102101")
                        102 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102102")
                        103 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102103")
                        104 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102104")
                        105 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102105")
                        106 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102106")
                        107 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102107")
                        108 -> MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "102108")
                    }
                    return@setOnItemClickListener
                }
            }
            // Unfinished tasks navigate or post an event by id; ids outside 101 to 109 do nothing.
            when (bean.taskId) {
                101 -> EventBus.getDefault().post(UserSignEvent("日常任务"))
                102 -> EventBus.getDefault().post(UserSignEvent("游戏任务"))
                103 -> EventBus.getDefault().post(UserSignEvent("日常任务"))
                104 -> EventBus.getDefault().post(UserSignEvent("游戏任务"))
                105 -> mAdPresenter.getAdStatusData(19)
                106 -> EventBus.getDefault().post(UserSignEvent("微信任务"))
                107 -> ARouter.getInstance().build("/business/GglActivity").navigation(context)
                108 -> ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(context)
                109 -> ARouter.getInstance().build("/business/IdiomActivity").navigation(context)
            }
        }
    }

    override fun initData() {
        // Presenters are attached before any request so their callbacks have a view to report to.
        mPresenter.attach(this)
        mAdPresenter.attach(this)
        mAccountPresenter.attach(this)
        BusinessConstants.mAdPresenter = mAdPresenter
        mAccountPresenter.getUserInfo()

        val isSecondOpen = SharedPreUtil.getString("isSecondOpen")
        // Gold is loaded only when the stored value is non-empty, is not ok, and differs from
        // today's value from DateUtil. For example, a stored value equal to today's skips the
        // request.
        if (isSecondOpen.isNotEmpty() && isSecondOpen != "ok" && isSecondOpen != DateUtil.getCurrentTime_Today()) {
            mPresenter.loadDiscoverGold()
        }
    }

    override fun getGoldSuccess(data: HomeVideoBean?) {
        // A null result shows nothing.
        if (data != null){
            DiscoverCoinDialog(activity!!).apply {
                show()
                fillData(data.amount)
            }
        }
    }

    override fun getGoldFailed(msg: String) {
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // Stores the user globally as well as refreshing the balance header.
        BusinessConstants.mUser = userInfo
        goldView?.fillData(userInfo)
    }

    override fun getSignTaskListSuccess(data: List<SignTaskBean>) {
        // An empty list leaves the rows already shown in place.
        if (data.isNotEmpty()) {
            mAdapter.setNewData(data)
        }
    }

    override fun bindWeChatSuccess(userInfo: AuthUserInfo) {
        hideLoading(mLoadingDialog)

        ToastUtil.showToast(getString(R.string.bind_success))
        SharedPreUtil.putString("open_id", userInfo.openId)
        SharedPreUtil.putString("avatar", userInfo.avatarUrl)
        SharedPreUtil.putString("nick_name", userInfo.nickName)
        // Gender is stored as a boolean that is true only when the gender string equals "0".
        SharedPreUtil.putBoolean("gender", userInfo.gender == "0")
        mBindWeChat = true
    }

    override fun bindWeChatFailed(msg: String, code: Int) {
        hideLoading(mLoadingDialog)
        // Code 4016 opens a chain of two dialogs. Only the expected button label in WechatDialog
        // opens RebindDialog, and only its confirm label shows progress and calls rebindWechat
        // with mWechatInfo. Every other code just toasts the message.
        if (code == 4016){
            val rebindDialog = WechatDialog(context!!,
                    object : WechatDialog.OnBtnClickListener{
                        override fun commit(content: String) {
                            if (content == "重新绑定"){
                                RebindDialog(context!!,
                                        object : RebindDialog.OnBtnClickListener{
                                            override fun commit(content: String) {
                                                if (content == "确认"){
                                                    showProgress()
                                                    mPresenter.rebindWechat(mWechatInfo!!)
                                                }
                                            }
                                        }).show()
                            }
                        }
                    })
            rebindDialog.show()
        }else{
            ToastUtil.showToast(msg)
        }
    }

    override fun rebindWechatFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun rebindWechatSuccess(userInfo: AuthUserInfo) {
        hideLoading(mLoadingDialog)
        // The dialog cannot be cancelled, so its single button, which posts QuitEvent, is the only
        // way out.
        AlertDialog.Builder(context!!)
                .setMessage("账号找回成功，请退出后重新登录")
                .setCancelable(false)
                .setPositiveButton("好", DialogInterface.OnClickListener
                { _, _ ->
                    EventBus.getDefault().post(QuitEvent())
                }).create().show()
    }

    override fun getVideoRewardSuccess(data: SignVideoRewardBean?) {
        // After a video reward the dialog is reconfigured, then the task list and balance are
        // reloaded to reflect the new gold.
        if (data != null){
            showVideoRewardDialog(data.gold)
            mRewardDialog?.showVideoReward(data.gold)

            mPresenter.getSignTaskList()
            mAccountPresenter.getUserInfo()
        }
    }

    /**
     * 显示抽奖奖励,翻倍dialog
     * @param amount 奖励金币数量
     */
    private fun showVideoRewardDialog(amount: Int) {
        // The existing dialog is dismissed if showing, then reconfigured. An amount of exactly
        // 12345 takes the showError branch; any other amount shows the double option with that
        // amount. The method never calls show itself; callers follow it with showVideoReward.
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
            mRewardDialog = TurntableRewardDialog(ActivityUtils.getTopActivity(),
                    object : TurntableRewardDialog.OnBtnClickListener {
                        override fun doubleReward() {
                            // The double button starts the ad status flow with type 17, and its
                            // result comes back through getStatusSuccess or getStatusFailed.
                            mAdPresenter.getAdStatusData(17)
                        }

                        override fun continueLottery() {
                            mRewardDialog?.dismiss()
                        }
                    })
            if (amount == 12345) {
                mRewardDialog!!.showError()
            } else {
                mRewardDialog!!.showDouble()
                mRewardDialog!!.setRewardAmount(amount)
            }
        }
    }

    override fun getTaskRewardSuccess(data: SignRewardBean?) {
        if (data != null) {
            when {
                // Currency 0 shows the sign reward dialog; any other currency goes through the
                // turntable dialog with the amount converted by toInt.
                data.currency == 0 -> SignRewardDialog(activity!!).apply {
                    show()
                    fillData(data.amount.toString(), data.currency)
                }
                else -> {
                    showVideoRewardDialog(data.amount.toInt())
                    mRewardDialog?.showVideoReward(data.amount.toInt())
                }
            }
        }

        // Runs even when data is null, so the list and balance refresh after any successful reward
        // call.
        mPresenter.getSignTaskList()
        mAccountPresenter.getUserInfo()
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun uploadAdDataSuccess(data: AdUploadResultBean?) {
        // Keeps the latest upload result in BusinessConstants, overwriting any earlier one,
        // including with null.
        BusinessConstants.uploadResultBean = data
    }

    override fun uploadAdDataFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getStatusSuccess(data: AdStatusBean) {
        // Marks that an ad status was obtained, then shows the guide dialog with the offered gold;
        // only the skip label leads on to the video.
        BusinessConstants.uploadAd = true

        AdGuideDialog(activity!!, object : AdGuideDialog.OnBtnClickListener {
            override fun commit(content: String) {
                if (content == "跳过") {
                    showSignVideo()
                }
            }
        }).apply {
            show()
            fillData(data.gold)
        }
    }

    override fun getStatusFailed(msg: String) {
        // On failure the flag is cleared and the video plays directly, without a guide dialog.
        BusinessConstants.uploadAd = false
        showSignVideo()
    }

    override fun resultAdDataSuccess(data: AdResultBean?) {
        // Only a result with reward set shows a dialog, always with currency 1.
        if (data!!.reward) {
            SignRewardDialog(activity!!).apply {
                show()
                fillData(data.gold.toString(), 1)
            }
        }
    }

    override fun resultAdDataFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * 看签到视频
     */
    private fun showSignVideo() {
        // A verified completion requests the video reward, which returns through
        // getVideoRewardSuccess; an unverified one only toasts, and closing the video does
        // nothing.
        RewardVideoAdManager.loadSignRewardVideo(activity!!, object : RewardVideoAdManager.OnRewardVideoPlayListener {

            override fun onComplete(rewardVerify: Boolean) {
                // 播放完成，请求金币
                if (rewardVerify) {
                    mPresenter.userVideoReward()
                } else {
                    ToastUtil.showToast("广告播放失败，请重新点击~")
                }
            }

            override fun onClose() {}
        })
    }

    internal fun showProgress() {
        // Guarded so that repeated calls, such as a second rebind confirm, do not show the dialog
        // twice.
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.show()
        }
    }

    /**
     * Reloads both the task list and the user info; onResume calls it, and outside code can call
     * it too.
     */
    fun refreshInfo(){
        mPresenter.getSignTaskList()
        mAccountPresenter.getUserInfo()
    }

    override fun onResume() {
        super.onResume()
        refreshInfo()
    }
}
