/*
 * Screen where the user exchanges gold coins for cash and then watches a reward video ad. initData
 * attaches four presenters and loads the user's account, whose callback stores balances and status
 * in BusinessConstants and fills the four amount views. Tapping tv_play asks the cash presenter to
 * exchange; on success a PacketDialog shows the amount and the account is reloaded. Closing that
 * dialog blocks taps for 1500 ms and requests ad data for location 120, which plays the ad given
 * by the server or falls back to the locally configured ads for the same location.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AdInfoContract
import com.zenledor.android.mm.business.mvp.contract.CashPacketContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.AdInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.AdInfoPresenter
import com.zenledor.android.mm.business.mvp.presenter.CashPacketPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.widgets.dialogs.PacketDialog
import com.zenledor.android.thirdparties.ad.AdConfig
import kotlinx.android.synthetic.main.activity_cash.*

/**
 * @description: 金币兑现
 */
@Route(path = "/business/CashActivity")
class CashActivity : BaseActivity(), UserAccountContract.View, CashPacketContract.View, VideoRecordContract.View, AdInfoContract.View {

    override fun getLayoutID(): Int {
        return R.layout.activity_cash
    }

    // Reports each video event through uploadAdData; the last argument is 0 on expose, 1 on close
    // and 2 on failure, in both video paths below.
    private val mRecordPresenter by lazy {
        VideoRecordPresenter()
    }
    // Runs on the main looper, so the delayed reset of isClickEnable touches UI state on the main
    // thread.
    internal val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun initView() {
        setupBars()

        tv_play.setOnClickListener {
            if (isClickEnable) {
                MobclickAgent.onEvent(this@CashActivity, "102501")
                mCashPresenter.goldToCash()
            }
        }

        // BusinessConstants.config and its common must already be set when the view is built; with
        // exchangeGold of 100 the label reads "100金币兑换一次".
        tv_play.text = ("${BusinessConstants.config?.common!!.exchangeGold}金币兑换一次")
    }

    // Starts true, turns false when the reward dialog is closed and turns true again 1500 ms
    // later.
    private var isClickEnable = true
    private fun setupBars() {
        // 设置沉浸式状态栏
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_700510))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        // 设置标题栏
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_700510))
        tv_back.text = "金币兑现金"
        tv_back.setOnClickListener { finish() }
    }

    private val mPresenter by lazy {
        UserAccountPresenter()
    }
    private val mCashPresenter by lazy {
        CashPacketPresenter()
    }
    internal val mAdPresenter by lazy {
        AdInfoPresenter()
    }

    // All presenters are attached before any request, since every result is delivered back to this
    // activity through its View interfaces.
    override fun initData() {
        mPresenter.attach(this)
        mCashPresenter.attach(this)
        mRecordPresenter.attach(this)
        mAdPresenter.attach(this)

        mPresenter.getUserInfo()
    }

    // Failures delivered through onFailed are only shown as a toast, and the screen state is left
    // unchanged.
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    // Has three outcomes: a server-given adsense is played, a missing adsense falls back to
    // loadCashAdVideo, and null data also falls back.
    override fun getAdDataSuccess(data: AdInfoBean?) {
        data?.let {
            if (it.adsense != null) {
                var adsense = it.adsense
                // The video is bound to whatever activity is on top, which need not be this one.
                var rewardVideoManager = BrRewardVideoManager(ActivityUtils.getTopActivity(), adsense!!.adid, adsense!!.brand,
                        object : BrRewardVideoListener {
                            override fun brRewardVideoClose(channel: String?) {
                                mRecordPresenter.uploadAdData(adsense!!.adid.toLong(), adsense!!.brand, 30002, 1)
                            }

                            override fun brRewardVideoExpose(channel: String?) {
                                mRecordPresenter.uploadAdData(adsense!!.adid.toLong(), adsense!!.brand, 30002, 0)
                            }

                            // Reports the failure and then tries the local ad list;
                            // loadCashAdVideo does not fall back again, so failures cannot repeat
                            // in a loop.
                            override fun brRewardVideoFailed(channel: String?, errorMsg: String?) {
                                mRecordPresenter.uploadAdData(adsense!!.adid.toLong(), adsense!!.brand, 30002, 2)
                                loadCashAdVideo()
                            }
                        })
                rewardVideoManager.isDisplayToast = false
                rewardVideoManager.loadRewardVideo()
            } else {
                loadCashAdVideo()
            }
            return
        }

        loadCashAdVideo()
    }

    override fun getAdDataFailed(msg: String) {
        loadCashAdVideo()
    }

    // Null data does nothing: no dialog, no analytics event and no balance refresh.
    override fun goldToCashSuccess(data: PacketBean?) {
        data?.let {
            MobclickAgent.onEvent(this@CashActivity, "102502")
            PacketDialog(this@CashActivity, object : PacketDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    // Only a commit with the "关闭" content starts the ad; any other content is
                    // ignored.
                    if (content == "关闭") {
                        isClickEnable = false
                        mAdPresenter.getAdData(120)
                        // Taps made during these 1500 ms do not start another exchange.
                        mHandler.postDelayed(Runnable {
                            isClickEnable = true
                        }, 1500)
                    }
                }
            }).run {
                show()
                // The amount is filled after show().
                fillData(data.amount)
            }
            // Reloads the account so the balance views reflect the exchange.
            mPresenter.getUserInfo()
        }
    }

    /**
     * 加载兑现视频
     */
    private fun loadCashAdVideo() {
        // Keeps only configs for location 120, the same location passed to getAdData.
        var cashAdList = ArrayList<AdConfig>()
        BusinessConstants.adsense.forEach {
            if (it.location == 120) {
                cashAdList.add(it)
            }
        }

        // With no matching config nothing is played and nothing is reported.
        if (cashAdList.size > 0) {
            var adConfig = AdConfig.getThisLoadAdConfig(cashAdList)
            var rewardVideoManager = BrRewardVideoManager(ActivityUtils.getTopActivity(), adConfig.adid, adConfig.brand,
                    object : BrRewardVideoListener {
                        override fun brRewardVideoClose(channel: String?) {
                            mRecordPresenter.uploadAdData(adConfig.adid.toLong(), adConfig.brand, 30002, 1)
                        }

                        override fun brRewardVideoExpose(channel: String?) {
                            mRecordPresenter.uploadAdData(adConfig.adid.toLong(), adConfig.brand, 30002, 0)
                        }

                        override fun brRewardVideoFailed(channel: String?, errorMsg: String?) {
                            mRecordPresenter.uploadAdData(adConfig.adid.toLong(), adConfig.brand, 30002, 2)
                        }
                    })
            rewardVideoManager.isDisplayToast = false
            rewardVideoManager.loadRewardVideo()
        }
    }

    // Overwrites the shared user, balance, coin and status values; when user is null they become
    // 0.0, 0 and 0.
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo

        // 保存用户数据
        userInfo.user?.saveUserInfo()

        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
        BusinessConstants.sStatus = userInfo.user?.status ?: 0

        // Status 3 opens BlackUserActivity, but the lines after still run and fill the views.
        if (BusinessConstants.sStatus == 3) {
            ARouter.getInstance().build("/business/BlackUserActivity")
                    .navigation(this)
        }

        // If user is null the template writes the text "null" into both user fields.
        tv_cash.text = "${userInfo.user?.balance}"
        tv_cash_toady.text = "${userInfo.todayMoney}"
        tv_gold.text = "${userInfo.user?.gold}"
        tv_gold_toady.text = "${userInfo.todayGold}"
    }
}
