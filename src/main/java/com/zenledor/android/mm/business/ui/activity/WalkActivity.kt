/*
 * Runs a walking-reward screen that shows today's step total, figures derived from it, and five
 * coin slots the user can claim. initData attaches the presenter and requests walk info for
 * BusinessConstants.mTodayStep. getWorkInfoSuccess stores the returned bean, fills the slots,
 * starts countdown timers for slots not yet ready and redraws the step figures. Each claim first
 * sets mTag and mAmout, then calls the presenter; the success callbacks read those two fields to
 * pick a reward dialog and request fresh walk info. Finished timers also request fresh info, so
 * the screen reloads after every claim and every countdown.
 */
package com.zenledor.android.mm.business.ui.activity

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.WalkContract
import com.zenledor.android.mm.business.mvp.model.bean.WorkInfoBean
import com.zenledor.android.mm.business.mvp.presenter.WalkPresenter
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.WalkRuleDialog
import kotlinx.android.synthetic.main.activity_walk.*
import java.text.DecimalFormat

/**
 * 走路赚钱页面
 */
@Route(path = "/business/WalkActivity")
class WalkActivity : BaseActivity(), WalkContract.View {

    override fun getLayoutID(): Int {
        return R.layout.activity_walk
    }

    /**
     * Created lazily on first access; initData is the first caller and attaches the view before
     * any request is made.
     */
    val mPresenter by lazy { WalkPresenter() }

    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Holds only the most recently built reward dialog, because each show*Dialog call replaces it;
     * later calls such as showVideoReward act on that latest instance.
     */
    var mRewardDialog: TurntableRewardDialog? = null
    var mDoubled = false
    /**
     * Stays null until the first successful load, and every claim handler returns early or does
     * nothing while it is null.
     */
    var mBean: WorkInfoBean? = null
    /**
     * Amount of the claim in progress, kept so the success callbacks and the ad-verified double or
     * receive calls send the same value.
     */
    var mAmout = 0
    /**
     * Slot code of the claim in progress: 0 is the exchange slot, 1 to 3 are direct timed slots
     * and 4 is the slot gated by a video; receiveWalkGoldSuccess treats 4 differently.
     */
    var mTag = 1

    /**
     * Each timer drives the countdown text of one of the slots 2 to 5; all four are cancelled on
     * every reload and in onDestroy.
     */
    private var mCT1: CountDownTimer?= null
    private var mCT2: CountDownTimer?= null
    private var mCT3: CountDownTimer?= null
    private var mCT4: CountDownTimer?= null

    override fun initView() {
        // 修改状态栏颜色
        setupBars()
        // 赚钱规则
        tv_rule.setOnClickListener {
            // Sends an analytics event with a fixed ID before opening the rules dialog.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101704")
            val walkRuleDialog = WalkRuleDialog(this)
            walkRuleDialog.show()
        }
        // 设置圆环进度条颜色
        dial_progress_bar.gradientColors = intArrayOf(resources.getColor(R.color.color_fa6450),
                resources.getColor(R.color.color_fa6450),
                resources.getColor(R.color.color_fa6450))
        // 领取金币
        tv_receive.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101705")
            // Claims the first available slot in a fixed order: exchange if positive, then the
            // first to fourth slots whose wait time has reached zero. For example, exchange 0,
            // firstTime 0 and secondTime 0 picks tag 1 only.
            mBean?.let {
                when {
                    it.exchange > 0 -> {    // 可以兑换
                        mTag = 0
                        mAmout = mBean!!.exchange
                        // Steps since the last exchange decide the path: with mTodayStep 5000 and
                        // exchangeWalk 2500 the difference is 2500, at least 2000, so an ad must
                        // play first. Exchange runs only if the ad reports a verified reward, and
                        // closing the ad does nothing.
                        if (BusinessConstants.mTodayStep - mBean!!.exchangeWalk >= 2000) {  // 大于或等于2000显示视频广告
                            RewardVideoAdManager.loadWalkRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                                override fun onComplete(rewardVerify: Boolean) {
                                    if (rewardVerify) {
                                        mPresenter.exchangeWalkGold(mBean!!.exchange)
                                    }
                                }

                                override fun onClose() {
                                }
                            })
                        } else mPresenter.exchangeWalkGold(mBean!!.exchange)  // 小于2000直接兑换金币
                    }
                    // A remaining time of zero or less means the slot is ready to claim.
                    it.firstTime <= 0 -> {      //第一次直接领取
                        mTag = 1
                        mAmout = mBean!!.first
                        mPresenter.receiveWalkGold(mAmout, mTag)
                    }
                    it.secondTime <= 0 -> {     //第二次直接领取
                        mTag = 2
                        mAmout = mBean!!.second
                        mPresenter.receiveWalkGold(mAmout, mTag)
                    }
                    it.thirdTime <= 0 -> {      //第三次直接领取
                        mTag = 3
                        mAmout = mBean!!.third
                        mPresenter.receiveWalkGold(mAmout, mTag)
                    }
                    // The fourth slot does not claim here; it opens the video dialog, and
                    // receiveWalkGold is called only after an ad in that dialog is verified.
                    it.fourthTime <= 0 -> {     //第四次领取有视频奖励
                        mTag = 4
                        mAmout = mBean!!.fourth
                        showVideoRewardDialog(mBean!!.fourth)
                    }
                    else -> ToastUtil.showToast("还未到金币领取的时间，请继续走路哦")
                }
            }
        }

        // 领取第一个金币
        ll_gold_1.setOnClickListener {
            // Repeats the exchange branch of the receive button without checking exchange > 0;
            // getWorkInfoSuccess hides this slot when exchange is zero or less.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101706")
            mBean?.let {
                mTag = 0
                mAmout = mBean!!.exchange
                if (BusinessConstants.mTodayStep - mBean!!.exchangeWalk >= 2000) {  // 大于或等于2000显示视频广告
                    RewardVideoAdManager.loadWalkRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                        override fun onComplete(rewardVerify: Boolean) {
                            if (rewardVerify) {
                                mPresenter.exchangeWalkGold(mBean!!.exchange)
                            }
                        }

                        override fun onClose() {
                        }
                    })
                } else mPresenter.exchangeWalkGold(mBean!!.exchange)  // 小于2000直接兑换金币
            }
        }

        // 领取第二个金币
        ll_gold_2.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101707")
            // Tapping before the first load finishes is ignored.
            if (mBean == null) return@setOnClickListener
            if (mBean!!.firstTime <= 0) {   //第一次直接领取
                mTag = 1
                mAmout = mBean!!.first
                mPresenter.receiveWalkGold(mAmout, mTag)
            } else ToastUtil.showToast("还未到金币领取的时间，请继续走路哦")
        }


        // 领取第三个金币
        ll_gold_3.setOnClickListener {
            // Same flow as slot 2, gated on secondTime and claiming second.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101707")
            if (mBean == null) return@setOnClickListener
            if (mBean!!.secondTime <= 0) {     //第二次直接领取
                mTag = 2
                mAmout = mBean!!.second
                mPresenter.receiveWalkGold(mAmout, mTag)
            } else ToastUtil.showToast("还未到金币领取的时间，请继续走路哦")
        }

        // 领取第四个金币
        ll_gold_4.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101707")
            if (mBean == null) return@setOnClickListener
            if (mBean!!.thirdTime <= 0) {      //第三次直接领取
                mTag = 3
                mAmout = mBean!!.third
                // Passes mBean.third, which is the same value just stored in mAmout.
                mPresenter.receiveWalkGold(mBean!!.third, mTag)
            } else ToastUtil.showToast("还未到金币领取的时间，请继续走路哦")
        }

        // 领取第五个金币
        ll_gold_5.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101708")
            if (mBean == null) return@setOnClickListener
            // Same rule as the fourth branch of the receive button: a ready slot opens the video
            // dialog rather than claiming at once.
            if (mBean!!.fourthTime <= 0) {     //第四次领取有视频奖励
                mTag = 4
                mAmout = mBean!!.fourth
                showVideoRewardDialog(mBean!!.fourth)
            } else ToastUtil.showToast("还未到金币领取的时间，请继续走路哦")
        }
    }

    /**
     * 修改状态栏颜色
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        // Pushes the title bar down by the status bar height so it sits below the status bar after
        // the bar colour is set.
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)
        tv_back.text = "走路赚钱"
        tv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // The loading dialog shown here is closed only by getWorkInfoSuccess or onFailed.
        checkAndShowLoading()
        // attach must come before getWalkInfo so the presenter has a view to send its callbacks
        // to.
        mPresenter.attach(this)
        mPresenter.getWalkInfo(BusinessConstants.mTodayStep)  // 开始获取走路赚钱数据
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timers stops onTick and onFinish from writing to views or starting
        // requests after the screen is gone.
        mPresenter.detach()
        mCT1?.cancel()
        mCT2?.cancel()
        mCT3?.cancel()
        mCT4?.cancel()
    }

    /**
     * 更新界面显示
     */
    private fun updateUi() {
        // 步数
        BusinessConstants.mTodayStep = mBean!!.allWalk
        // Shows steps since the last exchange; with allWalk 6000 and exchangeWalk 4000 it shows
        // 2000, and the same value drives the dial.
        tv_step_number.text = "${BusinessConstants.mTodayStep - mBean!!.exchangeWalk}"
        dial_progress_bar.value = BusinessConstants.mTodayStep - mBean!!.exchangeWalk
        tv_walk.text = "${ BusinessConstants.mTodayStep }"
        // 公里数
        tv_kilo.text = ConvertUtil.keepOneSmallPoint(BusinessConstants.mTodayStep * 0.0006) + "公里"
        // 走路时间
        val df = DecimalFormat("00")
        // Counts 0.01 minute per step: 6000 steps gives 60 minutes, so h is 1, m is 0 and the text
        // reads 01时00分. The same 6000 steps give 3.6 km and 180 kcal before
        // ConvertUtil.keepOneSmallPoint formats them.
        val tt = (BusinessConstants.mTodayStep * 0.01).toInt()
        val h = tt / 60
        val m = tt % 60
        tv_time.text = "${ df.format(h) }时${ df.format(m) }分"
        // 热量
        tv_power.text = ConvertUtil.keepOneSmallPoint(BusinessConstants.mTodayStep * 0.03) + "千卡"
    }

    /**
     * 检查并显示 loading 框
     */
    private fun checkAndShowLoading() {
        // Reuses an existing dialog and reshows it only if hidden, so repeated loads never stack
        // dialogs; the first call creates it through showLoading.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            mLoadingDialog = showLoading(this)
        }
    }

    override fun getWorkInfoSuccess(data: WorkInfoBean?) {
        // Runs before the null check, so loading closes even when data is null.
        hideLoading(mLoadingDialog)
        data?.let {
            mBean = it
            tv_coin.text = "${it.allGold}"
            // The exchange slot is hidden when there is nothing to exchange, which keeps ll_gold_1
            // from being tapped.
            if (it.exchange <= 0) {
                ll_gold_1.visibility = View.GONE
            } else {
                ll_gold_1.visibility = View.VISIBLE
                tv_gold_1.text = it.exchange.toString()
            }
            // All timers are cancelled before new ones start, because each reload would otherwise
            // leave old timers writing slot text and firing extra reloads.
            mCT1?.cancel()
            mCT2?.cancel()
            mCT3?.cancel()
            mCT4?.cancel()
            // A ready slot shows its coin amount, while one still waiting shows a countdown that
            // replaces the amount until it ends.
            if (it.firstTime <= 0) tv_gold_2.text = "${it.first}"
            else firstCT(it.firstTime)
            if (it.secondTime <= 0) tv_gold_3.text = "${it.second}"
            else secondCT(it.secondTime)
            if (it.thirdTime <= 0) tv_gold_4.text = "${it.third}"
            else thirdCT(it.thirdTime)
            if (it.fourthTime <= 0) tv_gold_5.text = "${it.fourth}"
            else fourthCT(it.fourthTime)
            updateUi()
        }
    }

    override fun onFailed(msg: String) {
        // Closes loading and shows the presenter's message; mBean and the slots keep their last
        // loaded values.
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun exchangeWalkGoldSuccess() {    // 兑换金币成功
        // Builds a video dialog for the exchange amount and shows its reward state at once. mBean
        // still holds the bean from before the claim, since the reload below is only requested.
        showVideoRewardDialog(mBean!!.exchange)
        mRewardDialog?.showVideoReward(mBean!!.exchange)
        hideLoading(mLoadingDialog)
        // Reloads so the exchange slot and step figures reflect the claim.
        mPresenter.getWalkInfo(BusinessConstants.mTodayStep)
    }

    override fun receiveWalkGoldSuccess() {
        hideLoading(mLoadingDialog)
        // A tag 4 claim came from the video dialog, so that same dialog shows the reward. Other
        // tags get a new dialog that offers doubling.
        if (mTag != 4) showRewardDialog(mAmout)
        else mRewardDialog?.showVideoReward(mAmout)
        mPresenter.getWalkInfo(BusinessConstants.mTodayStep)
    }

    override fun doubleWalkGoldSuccess() {
        // Resets the flag and closes loading; no reload is requested here.
        mDoubled = false
        hideLoading(mLoadingDialog)
    }

    private fun firstCT(between: Int) {
        val df = DecimalFormat("00")
        // Runs for the given seconds plus 5 ms with 1 s ticks. With 125 s the first tick shows
        // 02:05. Minutes are not wrapped at 60, so 3700 s shows 61:40.
        mCT1 = object : CountDownTimer(1000 * between.toLong() + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_gold_2.text = "${ df.format(millisUntilFinished / 1000 / 60) }:${ df.format(millisUntilFinished / 1000 % 60) }"
            }
            override fun onFinish() {
                // When the wait ends, shows the amount and reloads, which makes the slot claimable
                // in the new bean.
                tv_gold_2.text = "${mBean!!.first}"
                mPresenter.getWalkInfo(BusinessConstants.mTodayStep)
            }
        }
        mCT1?.start()
    }

    private fun secondCT(between: Int) {
        val df = DecimalFormat("00")
        // Same countdown as firstCT, writing to slot 3 and showing second when done.
        mCT2 = object : CountDownTimer(1000 * between.toLong() + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_gold_3.text = "${ df.format(millisUntilFinished / 1000 / 60) }:${ df.format(millisUntilFinished / 1000 % 60) }"
            }
            override fun onFinish() {
                tv_gold_3.text = "${mBean!!.second}"
                mPresenter.getWalkInfo(BusinessConstants.mTodayStep)
            }
        }
        mCT2?.start()
    }

    private fun thirdCT(between: Int) {
        val df = DecimalFormat("00")
        // Same countdown as firstCT, writing to slot 4 and showing third when done.
        mCT3 = object : CountDownTimer(1000 * between.toLong() + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_gold_4.text = "${ df.format(millisUntilFinished / 1000 / 60) }:${ df.format(millisUntilFinished / 1000 % 60) }"
            }
            override fun onFinish() {
                tv_gold_4.text = "${mBean!!.third}"
                mPresenter.getWalkInfo(BusinessConstants.mTodayStep)
            }
        }
        mCT3?.start()
    }

    private fun fourthCT(between: Int) {
        val df = DecimalFormat("00")
        // Same countdown as firstCT, writing to slot 5 and showing fourth when done.
        mCT4 = object : CountDownTimer(1000 * between.toLong() + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_gold_5.text = "${ df.format(millisUntilFinished / 1000 / 60) }:${ df.format(millisUntilFinished / 1000 % 60) }"
            }
            override fun onFinish() {
                tv_gold_5.text = "${mBean!!.fourth}"
                mPresenter.getWalkInfo(BusinessConstants.mTodayStep)
            }
        }
        mCT4?.start()
    }

    /**
     * 显示金币奖励弹框
     */
    private fun showRewardDialog(amount: Int) {
        mRewardDialog = TurntableRewardDialog(this, object : TurntableRewardDialog.OnBtnClickListener{
            override fun continueLottery() {
                // Closes the dialog only, with no claim and no reload.
                mRewardDialog?.dismiss()
            }
            override fun doubleReward() {
                mDoubled = false
                // Doubling needs a verified ad; only then is the dialog told to double and
                // doubleWalkGold called with the claim's mAmout and mTag.
                RewardVideoAdManager.loadWalkRewardVideo(this@WalkActivity, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                    override fun onComplete(rewardVerify: Boolean) {
                        if (rewardVerify) {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101709")
                            mRewardDialog?.doubleReward()
                            mPresenter.doubleWalkGold(mAmout, mTag)
                        }
                    }

                    override fun onClose() {
                    }
                })
            }
        })
        // Opens the dialog in its doubling state and shows the amount just received.
        mRewardDialog?.showDouble()
        mRewardDialog?.setRewardAmount(amount)
    }

    /**
     * 显示视频奖励弹框
     */
    fun showVideoRewardDialog(amount: Int) {
        mRewardDialog = TurntableRewardDialog(this, object : TurntableRewardDialog.OnBtnClickListener {
            override fun continueLottery() {
                mRewardDialog?.dismiss()
            }
            override fun doubleReward() {
                // Here the ad leads to receiveWalkGold with whatever mAmout and mTag hold when the
                // ad completes; for tag 4, receiveWalkGoldSuccess then calls showVideoReward on
                // this dialog.
                RewardVideoAdManager.loadWalkRewardVideo(this@WalkActivity, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                    override fun onComplete(rewardVerify: Boolean) {
                        if (rewardVerify) {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity() as Context, "101710")
                            mPresenter.receiveWalkGold(mAmout, mTag)
                        }
                    }
                    override fun onClose() {
                    }
                })
            }
        })
        // Opens the dialog in its video state with the amount on offer.
        mRewardDialog?.showVideo(amount)
    }
}
