/*
 * Shows a list of scratch cards beneath a header that displays the user's account and card
 * summary, and opens a detail screen when an item is tapped. Each onResume sends two requests in
 * parallel: UserAccountPresenter for the user and GglPresenter for the list. Their success
 * callbacks fill the shared header view mAccountView and the adapter. The user callback also
 * caches balance, gold and status in BusinessConstants. Ad display is driven by
 * GglInteractionAdEvent arriving over EventBus on the main thread.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.GglContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.GglInteractionAdEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.TableEvent
import com.zenledor.android.mm.business.mvp.presenter.GglPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.GglListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.widgets.ad.DailyInteractionAdManager
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.combinates.GglAccountLayout
import com.zenledor.android.mm.business.widgets.dialogs.GglRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.activity_ggl.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description 刮刮卡
 */
@Route(path = "/business/GglActivity")
class GglActivity : BaseActivity(), UserAccountContract.View, GglContract.View {
    /**
     * Holds the card items from ScartchBean.scratch; the click listener reads mAdapter.data, so it
     * indexes whatever list was last set.
     */
    private val mAdapter: GglListAdapter = GglListAdapter()
    /**
     * Kept as a field so the two success callbacks can refill the same header after each reload.
     */
    private var mAccountView: GglAccountLayout? = null
    private var mLoadingDialog: LoadingDialog? = null
    private var mLoadingData = false
    /**
     * Both presenters are created lazily on their first use, which is the first onResume.
     */
    private val mAccountPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
    private val mGglPresenter: GglPresenter by lazy { GglPresenter() }

    override fun getLayoutID(): Int = R.layout.activity_ggl

    override fun initView() {
        setupBars()
        initRecyclerView()
        tv_rule.setOnClickListener { GglRuleDialog(this).show() }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        // Pushes the custom title bar down by the status-bar height so it does not sit beneath the
        // coloured status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)

        tv_back.text = "刮刮卡"
        tv_back.setOnClickListener { finish() }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // Built with the RecyclerView's context and added as the adapter header before any data
        // arrives.
        mAccountView = GglAccountLayout(recyclerView.context)
        mAdapter.apply {
            addHeaderView(mAccountView)
            setOnItemClickListener { _, _, position ->
                MobclickAgent.onEvent(this@GglActivity, "101302")
                ARouter.getInstance().build("/business/GglDetailActivity")
                        .withSerializable("ggl_detail_in_param_key", mAdapter.data[position])
                        .navigation(this@GglActivity)
            }
        }
    }

    private fun lazyLoadData() {
        checkAndShowLoading()
        // onResume runs on every return to this screen, so this guard attaches the views only
        // once; both presenters are attached together under the list presenter's flag.
        if (!mGglPresenter.isViewAttached) {
            mAccountPresenter.attach(this)
            mGglPresenter.attach(this)
        }
        // Requested again on every resume, so balances and the list refresh after coming back from
        // the detail screen.
        mAccountPresenter.getUserInfo()
        mGglPresenter.getGglList()
    }

    override fun initData() {}

    /**
     * A failed user request is ignored, so the header keeps its previous values.
     */
    override fun onFailed(msg: String) {}

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        mAccountView?.fillData(userInfo)
        userInfo.user?.saveUserInfo()
        //保存用户最新的余现金余额和金币余额
        BusinessConstants.sCurrentBalance = userInfo.user?.balance?:0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold?:0
        BusinessConstants.sStatus = userInfo.user?.status?:0
        // status 3 marks a blacklisted user
        if (BusinessConstants.sStatus == 3) {
            // This runs on each successful fetch, so every resume reopens this screen while the
            // status stays 3.
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)
        }
    }

    override fun getGglListSuccess(data: ScartchBean) {
        mLoadingData = false
        mAdapter.setNewData(data.scratch)
        hideLoading(mLoadingDialog)
        // The header's card section is filled from the same response as the list.
        mAccountView?.fillCard(data)
    }

    override fun getGglListFailed(msg: String) {
        mLoadingData = false
        hideLoading(mLoadingDialog)
        // Shows the server message as a toast and leaves the previous list on screen.
        ToastUtil.showToast(msg)
    }

    private fun checkAndShowLoading(){
        mLoadingDialog?.apply { if(!isShowing) show() }
    }

    override fun onResume() {
        super.onResume()
        lazyLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAccountPresenter.detach()
        // Broadcasts a TableEvent on the default bus whenever this screen is destroyed.
        EventBus.getDefault().post(TableEvent())
    }

    override fun useEventBus(): Boolean = true

    /**
     * A video-ad flag from AdUtil takes precedence over the event. For example, if that flag is
     * false and event.isShow is true, the interaction ad is shown. If both are false, the
     * interaction ad is only loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGglInteractionAdShowEvent(event: GglInteractionAdEvent) {
        if (AdUtil.isShowVideAd()) {
            // The reward callbacks are empty, so finishing or closing the video changes nothing on
            // this screen.
            RewardVideoAdManager.loadGglRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener{
                override fun onComplete(rewardVerify: Boolean) {

                }

                override fun onClose() {

                }
            })
        }else if (event.isShow)
            DailyInteractionAdManager.showInteractionAd(this)
        else DailyInteractionAdManager.loadGglInteractionAd(this)
    }
}
