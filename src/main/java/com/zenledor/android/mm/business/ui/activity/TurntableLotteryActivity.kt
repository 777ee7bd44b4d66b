/*
 * Runs a daily turntable draw screen with a limit of 100 draws, a progress bar, four reward chests
 * and ads around each draw. `initData` asks the lottery presenter for the number of draws used.
 * Its callback works out the draws left, the progress and the chest states, then may start an auto
 * spin. When a spin ends, a coin request is sent. Its result updates the counters and may open a
 * reward dialog, whose double button runs an ad status check, a guide dialog, a rewarded video and
 * then `doubleReward`. A main-thread handler reloads the bottom feed ad every 30 seconds until
 * `onDestroy` removes its callbacks.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.mvp.contract.TurntableLotteryContract
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.LotteryBox
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.mm.business.mvp.presenter.TurntableLotteryPresenter
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import com.zenledor.android.mm.business.widgets.ad.LotteryInteractionAdManager
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import com.zenledor.android.mm.business.widgets.turntable.TurntableView
import kotlinx.android.synthetic.main.activity_turntable_lottery.*
import kotlin.random.Random

@Route(path = "/business/TurntableLotteryActivity")
class TurntableLotteryActivity : BaseActivity(), TurntableLotteryContract.View, AdContract.View {

    override fun getLayoutID(): Int = R.layout.activity_turntable_lottery
    /**
     * Remaining draws, clamped to 0..100 by the setter. For example, 100 - 120 used gives -20,
     * which is stored as 0. A negative `times` such as -5 gives 105, which is stored as 100.
     */
    private var mCurrentAvailableLotteryCount: Int = 0
        set(value) {
            field = when {
                value < 0 -> 0
                value > 100 -> 100
                else -> value
            }
        }
    // box states: 0 locked, 1 ready to open, 2 opened
    private var mBoxStatus5 = 0
    private var mBoxStatus30 = 0
    private var mBoxStatus60 = 0
    private var mBoxStatus100 = 0
    /**
     * True while a coin request for a finished spin is pending. `autoRotateTurntable` will not
     * start a new spin until a success or failure callback clears it.
     */
    private var mLoading = false
    /**
     * Blocks repeated taps on the double button. It is set before the ad status request and
     * cleared only by a non-skip guide result or when the rewarded video completes.
     */
    private var mDoubled = false
    private val mPresenter by lazy { TurntableLotteryPresenter() }
    private val mAdPresenter by lazy { AdPresenter() }
    private var mRewardDialog: TurntableRewardDialog? = null
    /**
     * Bound to the main looper, so the bottom ad reload runs on the UI thread. `onDestroy` clears
     * it to stop the self-reposting loop.
     */
    private val mHandler = Handler(Looper.getMainLooper())


    /**
     * Sets the status bar colour and light mode, and moves the title bar down by the status bar
     * height so it is not drawn under the bar.
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        tv_back.text = "天天抽豪礼"
        tv_back.setOnClickListener { finish() }
    }

    override fun initView() {
        mPresenter.attach(this)
        setupBars()
        turntableView.setListener(object : TurntableView.RotateListener {
            // Called with whatever index the view reports when a spin stops. An even index
            // requests coins with sub type 1, whose success opens the reward dialog. An odd index
            // requests sub type 0 and shows an interaction ad instead, and that ad's `next`
            // callback continues the auto flow.
            override fun complete(index: Int) {
                LogUtil.i("turntableView rotate: $index")
                // When no draws are left, the finished spin gets no reward request and `mLoading`
                // stays false.
                if (mCurrentAvailableLotteryCount > 0) {
                    mLoading = true
                    if (index % 2 == 0) {
                        mPresenter.getLuckyCoinAmount(1)
                    } else {
                        mPresenter.getLuckyCoinAmount(0)
                        loadAndShowInteractionAd()
                    }
                }
            }
        })
        tb_turn_auto.setOnCheckedChangeListener { _, isChecked ->
            LogUtil.i("turn table auto check: $isChecked")
        }
        iv_lottery.setOnClickListener {
            // A manual tap passes false, so it spins even when the auto switch is off.
            autoRotateTurntable(false)
        }
        iv_gift1.setOnClickListener {
            // Each chest opens only from state 1. Locked chests (0) and opened chests (2) ignore
            // taps.
            if (mBoxStatus5 == 1) {
                mPresenter.openLotteryBox(5)
            }
        }
        iv_gift2.setOnClickListener {
            if (mBoxStatus30 == 1) {
                mPresenter.openLotteryBox(30)
            }
        }
        iv_gift3.setOnClickListener {
            if (mBoxStatus60 == 1) {
                mPresenter.openLotteryBox(60)
            }
        }
        iv_gift4.setOnClickListener {
            if (mBoxStatus100 == 1) {
                mPresenter.openLotteryBox(100)
            }
        }
        gif_gua.setOnClickListener {
            ARouter.getInstance().build("/business/GglActivity")
                .navigation(this)
        }
    }

    /**
     * Shared entry for manual and automatic spins. Callbacks pass true, so the spin goes ahead
     * only while the auto toggle is checked. A spin already in progress, or a pending reward
     * request, makes the call do nothing. With no draws left it only shows a toast.
     */
    private fun autoRotateTurntable(needCheckSwitch: Boolean) {
        if (turntableView.mRotating) { // 正在旋转
            return
        }
        if (needCheckSwitch && !tb_turn_auto.isChecked) {
            return
        }
        if (mCurrentAvailableLotteryCount <= 0) {
            ToastUtil.showToast("抽奖次数已用完，明天再来吧~")
        } else if (!mLoading) {
            MobclickAgent.onEvent(this, "101002")
            // The value passed to `rotate` is in 1..8.
            turntableView.rotate(Random.nextInt(8) + 1)
        }
    }


    override fun initData() {
        setLeftLotteryCount()
        // Attaches the ad presenter and stores it in `BusinessConstants`, where other code can
        // read it.
        mAdPresenter.attach(this)
        BusinessConstants.mAdPresenter = mAdPresenter
        mPresenter.getLotteryInfo()
        // Passing false makes the first bottom ad load right away. Later loads repeat every 30
        // seconds.
        refreshBottomAd(false)
    }

    @SuppressLint("SetTextI18n")
    private fun setLeftLotteryCount() {
        tv_lottery_left.text = "剩余次数" + mCurrentAvailableLotteryCount + "次"
    }

    /**
     * Maps the draws used to a 0..100 progress split into four 25-point segments of 5, 25, 30 and
     * 40 draws. For example, 10 used gives 25+5 = 30, 45 used gives 50+15*25/30 = 62, and 80 used
     * gives 75+20*25/40 = 87. A chest unlocks only from state 0, so an opened chest keeps state 2.
     */
    private fun fillLotteryProgress() {
        val cnt = 100 - mCurrentAvailableLotteryCount
        if (cnt <= 5) {
            pb_lottery.progress = cnt * 5
        } else if (cnt <= 30) {
            pb_lottery.progress = 25 + (cnt - 5)
        } else if (cnt <= 60) {
            pb_lottery.progress = (50 + (cnt - 30) * 25.0f / 30.0f).toInt()
        } else if (cnt <= 100) {
            pb_lottery.progress = (75 + (cnt - 60) * 25.0f / 40.0f).toInt()
        }
        LogUtil.i("current progress: ${pb_lottery.progress}")
        if (pb_lottery.progress >= 25 && mBoxStatus5 == 0) {
            mBoxStatus5 = 1
        }
        if (pb_lottery.progress >= 50 && mBoxStatus30 == 0) {
            mBoxStatus30 = 1
        }
        if (pb_lottery.progress >= 75 && mBoxStatus60 == 0) {
            mBoxStatus60 = 1
        }
        if (pb_lottery.progress >= 100 && mBoxStatus100 == 0) {
            mBoxStatus100 = 1
        }
        setBoxImage()
    }

    /**
     * `times` is the number of draws used as returned with the reward, so the draws left, the
     * progress bar and the chests are recomputed from it rather than decremented.
     */
    override fun getLuckyCoinAmountSuccess(amount: Int, times: Int, subType: Int) {
        mLoading = false
        // This assignment goes through the clamping setter.
        mCurrentAvailableLotteryCount = 100 - times
        setLeftLotteryCount()
        fillLotteryProgress()
        if (subType == 1) {
            showRewardDialog(amount)
        }
    }

    override fun getLuckyCoinAmountFailed(msg: String, subType: Int) {
        showToast(msg)
        mLoading = false
    }

    /**
     * Restores state when the screen opens. The draws left come from `times`, the chests already
     * claimed in `bonus` are marked opened (2), and progress then unlocks any chest whose
     * threshold has been reached. Finally it tries an auto spin if the toggle is on.
     */
    override fun getLotteryInfoSuccess(times: Int, bonus: MutableList<LotteryBox>) {
        mCurrentAvailableLotteryCount = 100 - times
        setLeftLotteryCount()
        if (times >= 5) {
            mBoxStatus5 = 1
        } else if (times >= 30) {
            mBoxStatus30 = 1
        } else if (times >= 60) {
            mBoxStatus60 = 1
        } else if (times >= 100) {
            mBoxStatus100 = 1
        }
        // This runs after the unlock checks, so a claimed chest ends in state 2 whatever state it
        // had before.
        bonus.forEach {
            when (it.subType) {
                5 -> {
                    mBoxStatus5 = 2
                }
                30 -> {
                    mBoxStatus30 = 2
                }
                60 -> {
                    mBoxStatus60 = 2
                }
                100 -> {
                    mBoxStatus100 = 2
                }
            }
        }
        fillLotteryProgress()
        autoRotateTurntable(true)
    }

    /**
     * State 0 shows the closed image, state 1 the animated ready image, and any other value the
     * opened image.
     */
    private fun setBoxImage() {
        when (mBoxStatus5) {
            0 -> iv_gift1.setImageResource(R.drawable.turntable_gift1)
            1 -> iv_gift1.setImageResource(R.drawable.turntable_gif_gift1)
            else -> iv_gift1.setImageResource(R.drawable.turntable_gift_open1)
        }
        when (mBoxStatus30) {
            0 -> iv_gift2.setImageResource(R.drawable.turntable_gift2)
            1 -> iv_gift2.setImageResource(R.drawable.turntable_gif_gift2)
            else -> iv_gift2.setImageResource(R.drawable.turntable_gift_open2)
        }
        when (mBoxStatus60) {
            0 -> iv_gift3.setImageResource(R.drawable.turntable_gift3)
            1 -> iv_gift3.setImageResource(R.drawable.turntable_gif_gift3)
            else -> iv_gift3.setImageResource(R.drawable.turntable_gift_open3)
        }
        when (mBoxStatus100) {
            0 -> iv_gift4.setImageResource(R.drawable.turntable_gift4)
            1 -> iv_gift4.setImageResource(R.drawable.turntable_gif_gift4)
            else -> iv_gift4.setImageResource(R.drawable.turntable_gift_open4)
        }
    }

    override fun getLotteryInfoFailed(msg: String) {
        showToast(msg)
    }

    /**
     * Marking the chest 2 makes its click listener ignore later taps. The reward dialog is then
     * shown with the chest amount and the video reward offer.
     */
    override fun openLotteryBoxSuccess(amount: Int, subType: Int) {
        when (subType) {
            5 -> {
                mBoxStatus5 = 2
            }
            30 -> {
                mBoxStatus30 = 2
            }
            60 -> {
                mBoxStatus60 = 2
            }
            100 -> {
                mBoxStatus100 = 2
            }
        }
        setBoxImage()
        showRewardDialog(amount)
        mRewardDialog?.showVideoReward(200)
    }

    override fun openLotteryBoxFailed(msg: String, subType: Int) {
        showToast(msg)
    }

    /**
     * Called after a verified rewarded video leads the presenter to grant the doubled reward. The
     * dialog shows the treble state.
     */
    override fun doubleRewardSuccess() {
        mRewardDialog?.trebleReward()
    }

    override fun boxDoubleRewardSuccess() {
    }

    override fun doubleRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }


    /**
     * Reuses a single dialog. An open one is dismissed and shown again before its amount is set.
     * The first call builds it, and inside `run`, `this` refers to the activity.
     */
    private fun showRewardDialog(amount: Int) {
        mRewardDialog?.apply {
            if (isShowing) {
                dismiss()
            }
            show()
            setRewardAmount(amount)
        } ?: run {
            mRewardDialog = TurntableRewardDialog(this, object : TurntableRewardDialog.OnBtnClickListener {
                override fun doubleReward() {
                    if (!mDoubled) {
                        mDoubled = true
                        mAdPresenter.getAdStatusData(6)
                    } else {
                        ToastUtil.showToast("请您不要频繁点击翻倍按钮")
                    }
                }

                // After the dialog closes, about 30% of the time an interaction ad is shown, whose
                // `next` resumes auto spinning. Otherwise auto spinning resumes at once.
                override fun continueLottery() {
                    mRewardDialog?.dismiss()
                    if (Math.random() < 0.3) {
                        loadAndShowInteractionAd()
                    } else {
                        autoRotateTurntable(true)
                    }
                }
            })
            mRewardDialog?.show()
            mRewardDialog?.setRewardAmount(amount)
        }
    }

    /**
     * Each run reloads the ad and posts itself again with `loaded` true, so it repeats every 30000
     * ms until the handler is cleared.
     */
    private fun refreshBottomAd(loaded: Boolean) {
        val delayTime = if (loaded) 30000 else 0
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                loadBottomAd()
                refreshBottomAd(true)
            }
        }, delayTime.toLong())
    }

    private fun loadBottomAd() {
        // Loads a lottery feed ad into the bottom container using the slot value 106.
        FeedAdManager.loadLotteryFeed(fl_ad_container, 106)
    }

    private fun loadAndShowInteractionAd() {
        LotteryInteractionAdManager.loadInteractionAd(this, object : LotteryInteractionAdManager.OnLotteryInteractionListener {
            override fun next() {
                autoRotateTurntable(true)
            }
        })
    }

    override fun uploadAdDataSuccess(data: AdUploadResultBean?) {
        BusinessConstants.uploadResultBean = data
    }

    override fun uploadAdDataFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Sets the shared `uploadAd` flag and shows a guide dialog with the gold amount from the
     * status. If the status request fails, the flag is cleared and the video plays directly.
     */
    override fun getStatusSuccess(data: AdStatusBean) {
        BusinessConstants.uploadAd = true
        val adGuideDialog = AdGuideDialog(this, object : AdGuideDialog.OnBtnClickListener {
            override fun commit(content: String) {
                // Only the "跳过" result plays the video. Any other result lets doubling be tapped again.
                if (content == "跳过") {
                    showTableVideo()
                } else {
                    mDoubled = false
                }
            }
        })
        adGuideDialog.show()
        adGuideDialog.fillData(data.gold)
    }

    override fun getStatusFailed(msg: String) {
        BusinessConstants.uploadAd = false
        showTableVideo()
    }

    /**
     * When the ad result grants a reward, the reward dialog is reused to show the returned gold
     * together with the video reward offer.
     */
    override fun resultAdDataSuccess(data: AdResultBean?) {
        if (data!!.reward) {
            showRewardDialog(data.gold)
            mRewardDialog?.showVideoReward(200)
        }
    }

    override fun resultAdDataFailed(msg: String) {
    }

    /**
     * The `fresh` flag in the shared config chooses the newer rewarded video loader. Both paths
     * clear `mDoubled` on completion and call `doubleReward` only when the reward is verified.
     * Only the newer path shows a retry toast when the reward is not verified.
     */
    private fun showTableVideo() {
        if (BusinessConstants.config!!.fresh) {
            RewardVideoAdManager.loadNewerRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onClose() {
                }

                override fun onComplete(rewardVerify: Boolean) {
                    mDoubled = false
                    if (rewardVerify) {
                        mPresenter.doubleReward()
                    } else {
                        ToastUtil.showToast("广告播放失败，请重新点击~")
                    }
                }
            })
        } else {
            RewardVideoAdManager.loadRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onClose() {
                }

                override fun onComplete(rewardVerify: Boolean) {
                    mDoubled = false
                    if (rewardVerify) {
                        mPresenter.doubleReward()
                    }
                }
            })
        }
    }

    /**
     * Detaches the lottery presenter and removes every pending handler message, which ends the
     * bottom ad refresh loop.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        mHandler.removeCallbacksAndMessages(null)
    }

}
