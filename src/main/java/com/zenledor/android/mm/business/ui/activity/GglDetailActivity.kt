/*
 * Drives one scratch-card screen for the Scratch passed in the intent. It loads the user's account
 * and the card detail through presenters, fills the target images, grid pictures and gold labels,
 * and asks for the reward once the scratch view reports completion. A reward dialog then offers
 * doubling: an ad status check comes first, then a rewarded video, and a verified view sends the
 * double request. The isGuaComplete and mDoubled flags gate leaving the screen and repeated
 * doubling, and finishing posts a GglInteractionAdEvent.
 */
package com.zenledor.android.mm.business.ui.activity

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.mvp.contract.GglDetailContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.ScartchDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.Scratch
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.GglInteractionAdEvent
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.mm.business.mvp.presenter.GglDetailPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.GglDetailAdapter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.GuaDetailRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.SignRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog

import kotlinx.android.synthetic.main.activity_ggl_detail.*

import me.panpf.scratch.ScratchAwardView

import org.greenrobot.eventbus.EventBus

@Route(path = "/business/GglDetailActivity")
class GglDetailActivity : BaseActivity(), UserAccountContract.View, GglDetailContract.View, AdContract.View {
    private var mRewardDialog: TurntableRewardDialog? = null
    private val mAccountPresenter by lazy { UserAccountPresenter() }
    private val mPresenter by lazy { GglDetailPresenter() }
    private val mAdapter: GglDetailAdapter = GglDetailAdapter()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Read on first access, so the intent must carry a Scratch under this key before initView
     * runs, or the cast throws.
     */
    private val mBean: Scratch by lazy {
        this.intent.getSerializableExtra("ggl_detail_in_param_key") as Scratch
    }
    /**
     * Set when the double button starts the ad flow. It is cleared when the guide dialog returns
     * anything but "跳过" or when the video completes, so one doubling attempt runs at a time.
     */
    private var mDoubled = false
    /**
     * Stays false until the scratch view completes; both the title back button and onBackPressed
     * refuse to leave while it is false.
     */
    private var isGuaComplete: Boolean = false
    /// 是否正在刮卡
    private var isGuaLoading: Boolean = false
    /**
     * Kept from getDetailDataSuccess because both the reward amount and the double request need
     * its golds and times; it stays null if the detail call failed.
     */
    private var mDetailBean: ScartchDetailBean? = null
    private var mLoadingData = false
    private var mLoadingDialog: LoadingDialog? = null

    private val mAdPresenter: AdPresenter by lazy { AdPresenter() }

    override fun getLayoutID(): Int {
        return R.layout.activity_ggl_detail
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "刮刮卡"
        tv_back.setOnClickListener {
               if (isGuaComplete) {
                    finish()
                } else {
                    ToastUtil.showToast("刮完这张再走嘛")
                }

        }

        // Pictures from the detail's comma list fill a three-column grid that the scratch view
        // watches through enableAcrossMonitor.
        recyclerView_gua.layoutManager = GridLayoutManager(this,3)
        recyclerView_gua.adapter = mAdapter
        val ruleDiag = GuaDetailRuleDialog(this)
        tv_rule.setOnClickListener {
            ruleDiag.show()
            ruleDiag.fillData(mBean.money)
        }
        tv_number.text = ("¥"+mBean.money)
        tv_price_1.text = ("¥"+mBean.money)
        guaview.setMaskImage(BitmapFactory.decodeResource(resources, R.drawable.scratch_pic, null))
        guaview.setStrokeWidth(200)
        guaview.enableAcrossMonitor(recyclerView_gua, object : ScratchAwardView.OnAcrossHintViewListener{
            override fun onScratchingStart(view: ScratchAwardView?) {
                if (isGuaLoading) {
                    return
                }

                isGuaLoading = true
            }

            override fun onScratchingStop(view: ScratchAwardView?) {
                isGuaLoading = false
            }

            // The early return makes getReward fire at most once per screen, even if the view
            // reports completion again.
            override fun onCompleted(view: ScratchAwardView?) {
                if (isGuaComplete) {
                    return
                }
                isGuaComplete = true
                isGuaLoading = false
               mPresenter.getReward(mBean.id)

            }

            override fun onOutEraserBorder(view: ScratchAwardView?, out: Boolean) {
            }


        })
        // Guide cards start a rewarded video at once. The config's fresh flag picks which loader
        // runs, and its listeners take no action, so scratching does not wait on the video's
        // result.
        if (mBean.guide) {
            ToastUtil.showToast("视频结束后可以刮奖")
            if (BusinessConstants.config!!.fresh){
                RewardVideoAdManager.loadNewerRewardVideo(this, object :RewardVideoAdManager.OnRewardVideoPlayListener{
                    override fun onComplete(rewardVerify: Boolean) {
                    }

                    override fun onClose() {
                    }

                })
            }else{
                RewardVideoAdManager.loadGglRewardVideo(this, object :RewardVideoAdManager.OnRewardVideoPlayListener{
                    override fun onComplete(rewardVerify: Boolean) {
                    }

                    override fun onClose() {
                    }

                })
            }
        }
    }

    override fun initData() {
        lazyLoadData()
    }

    /**
     * Shows the loading dialog if one exists, then attaches all three presenters together. The
     * check on mAccountPresenter alone keeps a repeat call from attaching them twice. Both
     * requests go out on every call.
     */
    private fun lazyLoadData() {
        checkAndShowLoading()
        if (!mAccountPresenter.isViewAttached) {
            mAccountPresenter.attach(this)
            mPresenter.attach(this)
            mAdPresenter.attach(this)
            BusinessConstants.mAdPresenter = mAdPresenter
        }
        mAccountPresenter.getUserInfo()
        mPresenter.getDetailData(mBean.id)
    }

    /**
     * Copies balance, gold and status into BusinessConstants, defaulting to zero when the user is
     * null, before updating the two labels.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        userInfo.user?.saveUserInfo()
        BusinessConstants.sCurrentBalance = userInfo.user?.balance?:0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold?:0
        BusinessConstants.sStatus = userInfo.user?.status?:0
        tv_coin.text = "我的金币："+userInfo.user?.gold
        tv_price.text = "我的零钱："+userInfo.user?.balance
        if (BusinessConstants.sStatus == 3) {
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)
        }
    }

    override fun onFailed(msg: String) {
        hideLoading(mLoadingDialog)
        mLoadingData = false
        ToastUtil.showToast(msg)
    }

    /**
     * Every target image view gets the same URL. The pictures and golds strings are
     * comma-separated lists.
     */
    override fun getDetailDataSuccess(data: ScartchDetailBean) {
        mDetailBean = data
        hideLoading(mLoadingDialog)
        mLoadingData = false
        val target = data.target
        ImageLoader.loadImage(target, iv_target)
        ImageLoader.loadImage(target, iv_target_1)
        ImageLoader.loadImage(target, iv_target_2)
        ImageLoader.loadImage(target, iv_target_3)
        ImageLoader.loadImage(target, iv_target_4)
        ImageLoader.loadImage(target, iv_target_5)
        ImageLoader.loadImage(target, iv_target_6)
        mAdapter.setNewData(data.pictures.split(","))
        val golds = data.golds.split(",")
        // Fewer than five gold entries leave the five price labels with their layout text, so no
        // index past the list is read.
        if (golds.size >= 5) {
            tv_price_2.text = "+"+golds[0]
            tv_price_3.text = "+"+golds[1]
            tv_price_4.text = "+"+golds[2]
            tv_price_5.text = "+"+golds[3]
            tv_price_6.text = "+"+golds[4]
        }
    }

    override fun getDetailDataFailed(msg: String) {
        ToastUtil.showToast(msg)
        hideLoading(mLoadingDialog)
        mLoadingData = false
    }



    /**
     * The reward amount is picked from the end of the golds list by the times count. For example,
     * golds "10,20,30,40,50" with times 2 gives index 5 - 2 = 3, which is 40. User info is then
     * refreshed to show the new balance.
     */
    override fun getRwardSuccess() {
        MobclickAgent.onEvent(this, "101303")
        hideLoading(mLoadingDialog)
        mLoadingData = false
        val detail = mDetailBean
        if (detail != null) {
            showRewardDialog(detail.golds.split(",")[detail.golds.split(",").size - detail.times].toInt())
        } else {
            ToastUtil.showToast("网络异常")
        }
        mAccountPresenter.getUserInfo()
    }

    override fun getDoubleRwardSuccess() {
        hideLoading(mLoadingDialog)
        mLoadingData = false
        ToastUtil.showToast("奖励翻倍成功")
        mAccountPresenter.getUserInfo()
    }

    /**
     * Does nothing while mLoadingDialog is null, so loading is shown only once a dialog has been
     * assigned.
     */
    private fun checkAndShowLoading() {
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }

    override fun onBackPressed() {
        if (isGuaComplete) {
            super.onBackPressed()
        } else {
            ToastUtil.showToast("刮完这张再走嘛")
        }
    }

    override fun uploadAdDataSuccess(data: AdUploadResultBean?) {
        BusinessConstants.uploadResultBean = data
    }

    override fun uploadAdDataFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * On success the guide dialog is shown, and the video starts only when its button reports
     * "跳过"; any other result lets doubling be tapped again. On failure the video starts directly.
     */
    override fun getStatusSuccess(data: AdStatusBean) {
        // Records that the status call succeeded in BusinessConstants.uploadAd, which stays false
        // on the failure path below.
        BusinessConstants.uploadAd = true
        val adDialog = AdGuideDialog(this, object : AdGuideDialog.OnBtnClickListener {
            override fun commit(content: String) {
                if (content == "跳过") {
                    showGglVideo()
                } else {
                    mDoubled = false
                }
            }
        })
        adDialog.show()
        adDialog.fillData(data.gold)
    }

    override fun getStatusFailed(msg: String) {
        BusinessConstants.uploadAd = false
        showGglVideo()
    }

    /**
     * A SignRewardDialog appears only when the result bean reports a reward, and it shows that
     * bean's gold.
     */
    override fun resultAdDataSuccess(data: AdResultBean?) {
        if (data!!.reward) {
            val dialog = SignRewardDialog(this)
            dialog.show()
            dialog.fillData(data!!.gold.toString(), 1)
        }
    }

    override fun resultAdDataFailed(msg: String) {
    }

    /**
     * This is the shared last step of doubling, reached from both status callbacks. The flag is
     * cleared on any completion, but doubling runs only when the view is verified and the detail
     * bean is present, and it sends the same times count that picked the reward index.
     */
    private fun showGglVideo() {
        RewardVideoAdManager.loadGglRewardVideo(this, object :RewardVideoAdManager.OnRewardVideoPlayListener{
            override fun onComplete(rewardVerify: Boolean) {
                mDoubled = false
                if (rewardVerify) {
                    if (mDetailBean != null) {
                        mRewardDialog?.doubleReward()
                        mPresenter.doubleReward(mBean.id, mDetailBean!!.times)
                    }
                    else
                    {
                        ToastUtil.showToast("网络异常")
                    }
                }
            }

            override fun onClose() {

            }

        })
    }

    /**
     * The event is posted after super.finish, so it goes out whether finish is called by the
     * dialog's continue button or by a back press.
     */
    override fun finish() {
        super.finish()
        EventBus.getDefault().post(GglInteractionAdEvent(false))

    }

    /**
     * The dialog is built once and reused. A second reward dismisses the visible instance, then
     * shows it again in double mode with the new amount.
     */
    private fun showRewardDialog(reward: Int) {
        if (mRewardDialog != null) {
            if (mRewardDialog!!.isShowing) {
                mRewardDialog!!.dismiss()
            }
            mRewardDialog!!.showDouble()
            mRewardDialog!!.setRewardAmount(reward)

        } else {
            mRewardDialog = TurntableRewardDialog(this, object : TurntableRewardDialog.OnBtnClickListener {
                override fun continueLottery() {
                    if (mRewardDialog != null) {
                        mRewardDialog!!.dismiss()
                    }
                    finish()
                }

                // The first tap starts the ad-status request under a fixed scene code. Further
                // taps only toast until mDoubled is cleared by the guide dialog or the video
                // callback.
                override fun doubleReward() {
                    if (!mDoubled) {
                        mDoubled = true
                        mAdPresenter.getAdStatusData(13)
                    } else {
                        ToastUtil.showToast("请您不要频繁点击翻倍按钮")
                    }
                }
            })
            if (mRewardDialog != null) {
                mRewardDialog!!.showDouble()
            }
            if (mRewardDialog != null) {
                mRewardDialog!!.setRewardAmount(reward)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mAccountPresenter.detach()
    }
}
