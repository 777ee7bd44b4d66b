/*
 * Runs a screen for an early-rise check-in challenge with two tabs, one for a cash prize pool and
 * one for a gold-coin prize pool. The selected tab sets mType, and initData asks EarlyPresenter
 * for the challenge detail and ranking and asks UserAccountPresenter for the user, all for that
 * type. Their callbacks fill the views, cache mUserInfo and mDetailInfo, and start countdown
 * timers. The main button either signs the user up (paid dialog or rewarded video) or checks them
 * in, depending on the cached detail. The presenters must be detached and both timers cancelled in
 * onDestroy.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.CountDownTimer
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.EarlyContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.EarlyDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.EarlyRankBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.EarlyPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.EarlyFailedDialog
import com.zenledor.android.mm.business.widgets.dialogs.EarlySignDialog
import com.zenledor.android.mm.business.widgets.dialogs.EarlySignSuccessDialog
import com.zenledor.android.mm.business.widgets.dialogs.EarlySuccessDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.activity_early.*
import java.text.DecimalFormat

/**
 * 早起打卡挑战赛
 **/
@Route(path = "/business/EarlyActivity")
class EarlyActivity : BaseActivity(), EarlyContract.View, UserAccountContract.View {
    /**
     * Tab titles in display order; position 0 (cash) maps to mType 2 and position 1 (gold) to
     * mType 1 in onTabSelect.
     */
    private val mTitles = arrayOf("现金奖池", "金币奖池")
    /**
     * Pool type sent to every presenter request; 2 is the cash pool and 1 the coin pool, and the
     * default 2 matches the first tab.
     */
    internal var mType = 2
    internal val mPresenter: EarlyPresenter by lazy {
        EarlyPresenter()
    }
    private val mAccountPresenter: UserAccountPresenter by lazy {
        UserAccountPresenter()
    }
    /**
     * Set by getUserInfoSuccess; the paid sign-up dialog is only shown once this and mDetailInfo
     * are non-null.
     */
    internal var mUserInfo: UserInfo? = null
    /**
     * Latest challenge detail; null until the first getEarlyDetailSuccess, and the button handler
     * returns early while it is null.
     */
    internal var mDetailInfo: EarlyDetailBean? = null
    /**
     * Created lazily by checkAndShowLoading and reused, so repeated requests never stack several
     * loading dialogs.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID() = R.layout.activity_early

    override fun initView() {
        setupBars()

        early_tabLayout.setTabData(mTitles)
        // Switching tabs changes mType, the pool artwork, colours and labels, then reloads
        // everything through initData for the new type.
        early_tabLayout.setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    mType = 2
                    top_iv.setBackgroundResource(R.drawable.bg_clock_pic3)
                    early_scroll.setBackgroundColor(resources.getColor(R.color.color_3eb491))
                    tv_price_total.text = "现金总奖池（元）"
                    iv_coin.visibility = View.GONE
                    iv_today.setBackgroundResource(R.drawable.icon_process_pay)
                } else {
                    mType = 1
                    top_iv.setBackgroundResource(R.drawable.bg_clock_pic4)
                    early_scroll.setBackgroundColor(resources.getColor(R.color.color_6d89c9))
                    tv_price_total.text = "金币总奖池（金币）"
                    iv_coin.visibility = View.VISIBLE
                    iv_today.setBackgroundResource(R.drawable.icon_process_video)
                }
                initData()
            }

            override fun onTabReselect(position: Int) {

            }
        })

        tv_pay.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The elvis return ignores taps before any detail has loaded; after that,
                    // signup decides between checking in and signing up.
                    if ((mDetailInfo ?: return).info.signup) {

                        // clockStart and now are in seconds; a positive gap means the check-in
                        // window has not opened, so only a toast is shown.
                        if (mDetailInfo!!.info.clockStart - mDetailInfo!!.now > 0) {
                            ToastUtil.showToast("还没到打卡时间")
                            return
                        }

                        mPresenter.checkSignUp(mDetailInfo!!.info.id)
                        if (mType == 2) {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101807")
                        } else {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101810")
                        }
                    } else {
                        // Unsigned cash users pay through EarlySignDialog; coin users (mType 1)
                        // sign up for free by watching a rewarded video.
                        if (mType == 2) {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101805")
                            val signDialog = EarlySignDialog(this@EarlyActivity,
                                object : EarlySignDialog.OnBtnClickListener {

                                    override fun commit(content: String) {
                                        // Only the dialog's "支付" action starts the sign-up
                                        // request; any other content does nothing.
                                        if (content == "支付") {
                                            checkAndShowLoading()
                                            mPresenter.earlySignUp(mDetailInfo!!.info.id)
                                        }
                                    }
                                })
                            if (null != mUserInfo && null != mDetailInfo) {
                                signDialog.show()
                                signDialog.fillData(mUserInfo!!, mDetailInfo!!)
                            }
                        } else {
                            //视频广告
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101808")
                            RewardVideoAdManager.loadEarlyRewardVideo(this@EarlyActivity,
                                object : RewardVideoAdManager.OnRewardVideoPlayListener {
                                override fun onComplete(rewardVerify: Boolean) {
                                    // Sign-up is sent only when the video reports a verified
                                    // reward; closing the ad early leaves the user unregistered.
                                    if (rewardVerify) {
                                        mPresenter.earlySignUp(mDetailInfo!!.info.id)
                                    }
                                }

                                override fun onClose() {
                                }

                            })
                        }
                    }
                }
            })

        iv_militray.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101804")

                // Passes the current detail, possibly null, to the military page as a serializable
                // extra.
                ARouter.getInstance().build("/business/MilitaryActivity")
                    .withSerializable("military_in_param_key", mDetailInfo)
                    .navigation(this@EarlyActivity)
            }
        })

        tv_rule.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101803")

                ARouter.getInstance().build("/business/EarlyRuleActivity").navigation(this@EarlyActivity)
            }
        })
    }

    /**
     * Tints the status bar, pushes rl_bar down by the status bar height so it is not covered, and
     * uses dark status icons.
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))

        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)

        BarUtils.setStatusBarLightMode(this, true)

        tv_back.text = "早起打卡挑战赛"

        tv_back.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                finish()
            }
        })
    }

    /**
     * Runs on start and again on every tab switch, so attach is called each time before the three
     * requests; the loading dialog is hidden by the user-info or failure callbacks.
     */
    override fun initData() {
        mPresenter.attach(this)
        mAccountPresenter.attach(this)
        mPresenter.getEarlyDetail(mType)
        mPresenter.getEarlyRank(mType)
        mAccountPresenter.getUserInfo()
        checkAndShowLoading()
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        // Stores the user and its status in BusinessConstants; status falls back to 0 when user is
        // null.
        BusinessConstants.mUser = userInfo

        hideLoading(mLoadingDialog)
        mUserInfo = userInfo
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
    }

    override fun onFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun getEarlyFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun getEarlyDetailSuccess(data: EarlyDetailBean?) {
        // Any running pay countdown is stopped first, so a timer from the previous detail or tab
        // cannot keep rewriting tv_pay.
        if (null != payCountDownTimer) {
            payCountDownTimer!!.cancel()
        }

        mDetailInfo = data
        // The prize pool shown is principal times participant number, for example 1 × 500 = 500.
        tv_price.text = (data?.info!!.principal * data?.info!!.number).toString()
        tv_number.text = data?.info?.number!!.toString()
        tv_date.text = "${data?.info?.date!!.toString()}期"

        // For signed-up users the registration countdown is hidden and the button shows either a
        // countdown to clockStart or the check-in prompt.
        if (data.info.signup) {
            tv_pay_desc.visibility = View.GONE
            ll_time.visibility = View.GONE

            // Example: clockStart 1000 and now 400 gives 600 seconds, so updatePayTime runs a
            // ten-minute countdown on the button.
            val between = data.info.clockStart - data.now
            if (between > 0) {
                updatePayTime(between)
            } else {
                tv_pay.text = "立即打卡"
            }

        } else {

            ll_time.visibility = View.VISIBLE
            tv_pay_desc.visibility = View.VISIBLE
            // Unsigned users see a countdown to endTime, which is the remaining time to sign up.
            updateTime(data.info.endTime - data.now)

            // The cash pool shows the principal as the fee; the coin pool shows free sign-up by
            // video.
            if (mType == 2) {
                tv_pay.text = "支付${data.info.principal}元 立即报名"
                tv_pay_desc.text =
                    "支付${data.info.principal}元，打卡成功后瓜分得≥${data.info.principal}元"
                tv_today_title.text = "支付${data.info.principal}元"
            } else {
                tv_pay.text = "看视频免费报名"
                tv_pay_desc.text = "免费报名，打卡成功后瓜分得≥100金币"
                tv_today_title.text = "看视频报名"
            }
        }

        // A record is only judged after clockEnd has passed; status 2 then shows the failure
        // dialog, and other statuses show nothing.
        if (null != data.record) {
            if (mDetailInfo!!.info.clockEnd - mDetailInfo!!.now < 0) {
                if ((data.record.status != 1) && (data.record.status == 2)) {
                    //失败弹框
                    val failedDialog = EarlyFailedDialog(this)
                    failedDialog.show()
                }
            }
        }
    }

    override fun getEarlyRankSuccess(data: List<EarlyRankBean>?) {
        // Fewer than three entries leaves the podium views unchanged, so every index used below is
        // in range.
        if (null != data && data.size >= 3) {
            tv_phone1.text = data[0].phone.toString()
            ImageLoader.loadRoundImage(data[0].photo, iv_user1, ConvertUtils.dp2px(25f),
                R.drawable.mine_default_avatar)
            // First place shows cash amount or coins by pool type, second place shows their
            // check-in time, and third place shows their streak in days.
            if (mType == 2) {
                tv_price1.text = "¥" + data[0].amount
            } else {
                tv_price1.text = data[0].gold.toString() + "金币"
            }

            tv_phone2.text = data[1].phone.toString()
            ImageLoader.loadRoundImage(data[1].photo, iv_user2, ConvertUtils.dp2px(25f),
                R.drawable.mine_default_avatar)

            tv_price2.text = data[1].time + "打卡"

            tv_phone3.text = data[2].phone.toString()
            ImageLoader.loadRoundImage(data[2].photo, iv_user3, ConvertUtils.dp2px(25f),
                R.drawable.mine_default_avatar)
            tv_price3.text = "坚持" + data[2].sign + "天"
        }
    }

    /**
     * After sign-up succeeds, user info and detail are fetched again so the button changes to the
     * signed-up state.
     */
    override fun signSuccess() {
        hideLoading(mLoadingDialog)

        val signsuccessDialog = EarlySignSuccessDialog(this)
        signsuccessDialog.show()
        mAccountPresenter.getUserInfo()
        mPresenter.getEarlyDetail(mType)
        if (mType == 2) {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101806")
        } else {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "101809")
        }
    }

    /**
     * The detail is reloaded right away so the button reflects the check-in; the success dialog
     * can then start a new sign-up.
     */
    override fun checkSuccess(data: EarlyDetailBean?) {
        mPresenter.getEarlyDetail(mType)
        hideLoading(mLoadingDialog)
        val successDialog = EarlySuccessDialog(this, object : EarlySuccessDialog.OnBtnClickListener {

            override fun commit(content: String) {
                // "继续" repeats the sign-up flow of the main button: paid dialog for cash (only
                // with mUserInfo loaded) or rewarded video for coins.
                if (content == "继续") {
                    if (mType == 2) {
                        if (null != mUserInfo) {
                            val signDialog = EarlySignDialog(this@EarlyActivity,
                                object : EarlySignDialog.OnBtnClickListener {

                                    override fun commit(content: String) {
                                        if (content == "支付") {
                                            checkAndShowLoading()
                                            mPresenter.earlySignUp(mDetailInfo!!.info.id)
                                        }
                                    }
                                })
                            if (null != mUserInfo && null != mDetailInfo) {
                                signDialog.show()
                                signDialog.fillData(mUserInfo!!, mDetailInfo!!)
                            }
                        }
                    } else {
                        //视频广告
                        RewardVideoAdManager.loadEarlyRewardVideo(this@EarlyActivity,
                            object : RewardVideoAdManager.OnRewardVideoPlayListener {
                            override fun onComplete(rewardVerify: Boolean) {
                                if (rewardVerify) {
                                    mPresenter.earlySignUp(mDetailInfo!!.info.id)
                                }
                            }

                            override fun onClose() {
                            }

                        })
                    }
                }
            }
        })

        successDialog.show()
    }

    /**
     * Reuses the existing loading dialog and only shows it if hidden, otherwise creates it through
     * showLoading.
     */
    internal fun checkAndShowLoading() {
        if (null != mLoadingDialog) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            mLoadingDialog = showLoading(this)
        }
    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Counts down the sign-up window in whole seconds; hours are not wrapped at 24, so 93600
     * seconds shows 26:00:00.
     */
    private fun updateTime(between: Int) {
        val format = DecimalFormat("00")
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        // Duration is between seconds in milliseconds plus 5 ms, ticking every second; any older
        // timer is cancelled first so only one writes the fields.
        countDownTimer = object : CountDownTimer(between * 1000L + 5, 1000) {
            override fun onFinish() {}
            override fun onTick(millisUntilFinished: Long) {
                // Example: 3725005 ms left gives second 3725, shown as 01, 02 and 05 for hours,
                // minutes and seconds.
                val second = millisUntilFinished / 1000
                tv_hour.text = format.format(second / (60 * 60).toLong())
                tv_minute.text = format.format(second / 60 % 60)
                tv_second.text = format.format(second % 60)
            }
        }.start()
    }

    /**
     * Separate timer for the countdown to clockStart; getEarlyDetailSuccess and updatePayTime
     * cancel it before a new one starts.
     */
    private var payCountDownTimer: CountDownTimer? = null

    private fun updatePayTime(between: Int) {
        val format = DecimalFormat("00")
        if (payCountDownTimer != null) {
            payCountDownTimer!!.cancel()
        }
        payCountDownTimer = object : CountDownTimer(between * 1000L + 5, 1000) {
            // When the window opens the detail is fetched again; the new detail has between ≤ 0,
            // so the button switches to "立即打卡".
            override fun onFinish() {
                mPresenter.getEarlyDetail(mType)
            }
            override fun onTick(millisUntilFinished: Long) {
                val second = millisUntilFinished / 1000
                // Writes the countdown into the button text as HH:MM:SS, with hours not wrapped at
                // 24.
                tv_pay.text = "打卡倒计时 " + format.format(second / (60 * 60).toLong()) + ":" +
                        format.format(second / 60 % 60) + ":" + format.format(second % 60)
            }
        }.start()
    }

    /**
     * Both timers are cancelled so no further tick writes to views of the destroyed screen, and
     * the presenters are detached.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        payCountDownTimer?.cancel()
        mPresenter.detach()
        mAccountPresenter.detach()
    }
}
