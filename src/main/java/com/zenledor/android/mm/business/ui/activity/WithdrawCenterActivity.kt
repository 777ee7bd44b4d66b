/*
 * Shows the withdraw centre: the balance, fixed withdrawal tiers grouped from one server config,
 * up to two limited tiers with countdowns, a daily sign-in reached through a reward video, and
 * WeChat binding. initData attaches both presenters and then asks WithdrawCenterPresenter for the
 * tier config and the limited panel, and their success callbacks fill the tier lists and label the
 * buttons. Each tier click stores a slot number in mIndex and redraws the hint area through
 * updateNewerUi. The withdraw button reads mIndex to pick and check a tier before it calls the
 * presenter. Results come back through the View callbacks, which update shared state such as
 * mBindWeChat, isSign and BusinessConstants.sCurrentBalance.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.text.Html
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.contract.WithdrawCenterContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawConfig
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoConfig
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.event.QuitEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.WithdrawVideoEvent
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.mvp.presenter.WithdrawCenterPresenter
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.WechatDialog
import com.zenledor.android.mm.business.widgets.dialogs.WithdrawApplyDialog
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_withdraw_center.*

import org.greenrobot.eventbus.EventBus

/**
 * 提现中心
 */
@Route(path = "/business/WithdrawCenterActivity")
class WithdrawCenterActivity : BaseActivity(), WithdrawCenterContract.View, VideoRecordContract.View {

    /**
     * Both presenters are attached in initData and detached in onDestroy, and the View callbacks
     * below are where their results arrive.
     */
    private val mPresenter by lazy { WithdrawCenterPresenter() }
    private val mRecordPresenter by lazy { VideoRecordPresenter() }
    /**
     * Shown by showProgress while a bind request is pending; bindWeChatSuccess and
     * bindWeChatFailed both hide it.
     */
    private val mLoadingDialog by lazy { LoadingDialog(this) }
    /**
     * Kept in a field so the bind callbacks can dismiss it; withdraw builds a new instance each
     * time it runs while unbound.
     */
    private var mWechatDialog: WechatDialog? = null

    /** 是否已签到 */
    var isSign: Boolean = false
    /** 邀请人数 */
    private var mInvite: Int = 0
    /** 签到天数 */
    private var mSign: Int = 0
    /** 已答对题目数 */
    private var mAnswer: Int = 0
    /** 每日任务完成数 */
    private var mTask: Int = 0
    /** 绑定微信状态 */
    private var mBindWeChat = false
    /** 微信授权信息 */
    var mWechatInfo: AuthUserInfo? = null
    /** 全部提现配置 */
    private var mDatas: MutableList<WithdrawConfig> = ArrayList()
    /** 限时提现 */
    private var mLimitDatas: MutableList<WithdrawPanelInfoBean> = ArrayList()
    /** 已提现任务id */
    private var mAlreadyArray: MutableList<Int> = ArrayList()
    /** 历史完成提现的任务id */
    private var mHistoryyArray = ArrayList<Int>()
    /** 当前点击的提现金额 */
    private var mCurrentWithdrawConfig: WithdrawConfig? = null
    /** 点击的金额下标 */
    private var mIndex = 0
    /**
     * Holds the normal tiers, filled only when exactly three normal tiers arrive; the three normal
     * buttons read indices 0 to 2 from it and ignore clicks while it is empty.
     */
    private val mWithdrawConfigList = mutableListOf<WithdrawConfig>()
    /** 新手提现数据 */
    private val newerData = ArrayList<WithdrawConfig>()
    /** 每日任务提现金额*/
    private val mTodayData = ArrayList<WithdrawConfig>()
    /** 普通提现 */
    private val mNormalData = ArrayList<WithdrawConfig>()
    /** 限时提现倒计时 */
    private val mTimers = mutableListOf<CountDownTimer>()

    /**
     * The kotlinx synthetic views used throughout, such as tv_one and iv_sign, resolve against
     * this layout.
     */
    override fun getLayoutID(): Int = R.layout.activity_withdraw_center

    /**
     * 设置状态栏
     */
    private fun setupBars() {
        // Sets the status bar colour, pushes rl_bar down by the status bar height so it is not
        // drawn under it, and switches the status bar to light mode.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ad734d))
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)

        tv_back.text = getString(R.string.withdraw_center)
        // The back label doubles as the title and closes the screen.
        tv_back.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // initView only wires listeners; tier data arrives later, so clicks made before the config
        // loads hit the empty-list guards further down.
        setupBars()

        /** 立即提现 */
        tv_withdraw_immediately.setOnClickListener {
            withdraw()
        }

        //跳转至提现记录页
        iv_record.setOnClickListener {
            // MobclickAgent.onEvent logs a Umeng analytics event with a fixed id, and most tier
            // clicks below do the same before acting.
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403001")
            ARouter.getInstance()
                    .build("/business/WithdrawRecordActivity")
                    .navigation(this)
        }

        //新手任务提现金额
        tv_one.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403002")
            // Each tier button passes its panel index to updateNewerUi and stores that index plus
            // one in mIndex. For example, tv_one gives 0 and 1, tv_today_one gives 6 and 7, and
            // tv_normal_one gives 9 and 10; withdraw later maps mIndex back to a list slot.
            updateNewerUi(0)
            mIndex = 1
        }

        //新手任务提现金额
        tv_two.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403003")
            updateNewerUi(1)
            mIndex = 2
        }

        //新手任务提现金额
        tv_three.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403004")
            updateNewerUi(2)
            mIndex = 3
        }

        //新手任务提现金额
        tv_four.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403005")
            updateNewerUi(3)
            mIndex = 4
        }

        //新手任务提现金额
        tv_five.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403006")
            updateNewerUi(4)
            mIndex = 5
        }

        //每日任务提现金额
        tv_today_one.setOnClickListener {
            updateNewerUi(6)
            mIndex = 7
        }

        //普通提现金额
        tv_normal_one.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403008")
            // An empty list means the config has not yet produced exactly three normal tiers, so
            // the click is ignored and neither mIndex nor the selection changes.
            if (mWithdrawConfigList.isEmpty()) {
                return@setOnClickListener
            }
            // Unlike the newer and daily buttons, the normal ones choose mCurrentWithdrawConfig at
            // click time; withdraw sets it itself for mIndex 1..8, while 10..12 fall through and
            // use this value.
            mCurrentWithdrawConfig = mWithdrawConfigList[0]
            updateNewerUi(9)
            mIndex = 10
        }

        //普通提现金额
        tv_normal_two.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403009")
            if (mWithdrawConfigList.isEmpty()) {
                return@setOnClickListener
            }
            mCurrentWithdrawConfig = mWithdrawConfigList[1]
            updateNewerUi(10)
            mIndex = 11
        }

        //普通提现金额
        tv_normal_three.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403010")
            if (mWithdrawConfigList.isEmpty()) {
                return@setOnClickListener
            }
            mCurrentWithdrawConfig = mWithdrawConfigList[2]
            updateNewerUi(11)
            mIndex = 12
        }

        //限时提现金额
        tv_limit_one.setOnClickListener {
            // Limited buttons set only the slot; withdraw resolves 13 and 14 through mLimitDatas
            // and the countdown text.
            updateNewerUi(12)
            mIndex = 13
        }

        //限时提现金额
        tv_limit_two.setOnClickListener {
            updateNewerUi(13)
            mIndex = 14
        }

        //每日签到
        iv_sign.setOnClickListener {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "403011")
            // Once isSign is true the tap only logs the event; otherwise a reward video plays and
            // the sign-in request is sent when that video is closed.
            if (!isSign) {
                val adsense = ArrayList<AdConfig>()
                // Keeps only the ad configs in BusinessConstants.adsense whose location is 133; if
                // none match, the tap does nothing more.
                for (item in BusinessConstants.adsense) {
                    if (item.location == 133) {
                        adsense.add(item)
                    }
                }
                if (adsense.size > 0) {
                    // The chosen config's adid and brand drive both the video load and every
                    // upload report below.
                    val ad = AdConfig.getThisLoadAdConfig(adsense)
                    BrRewardVideoManager(
                            ActivityUtils.getTopActivity(),
                            ad.adid,
                            ad.brand,
                            object : BrRewardVideoListener {
                                override fun brRewardVideoClose(channel: String?) {
                                    // Sign-in is requested only from the close callback, so a
                                    // failed video signs nothing in. All three callbacks report
                                    // the same adid, brand and 10005, and differ only in the final
                                    // argument.
                                    mPresenter.withdrawSign()
                                    mRecordPresenter.uploadAdData(ad.adid.toLong(), ad.brand, 10005, 1)
                                }

                                override fun brRewardVideoExpose(channel: String?) {
                                    // Called when the video is exposed; it reports with final
                                    // argument 0 and does not sign in.
                                    mRecordPresenter.uploadAdData(ad.adid.toLong(), ad.brand, 10005, 0)
                                }

                                override fun brRewardVideoFailed(channel: String?, msg: String?) {
                                    // A failed load reports with final argument 2 and leaves
                                    // isSign and the button unchanged.
                                    mRecordPresenter.uploadAdData(ad.adid.toLong(), ad.brand, 10005, 2)
                                }

                            }).loadRewardVideo()
                }
            }

        }

        // The withdraw text from the global config is rendered as HTML; when it is null or empty,
        // the layout's own text stays.
        if (!BusinessConstants.config?.common?.withdrawInfo.isNullOrEmpty()) {
            tv_withdraw_desc.text = Html.fromHtml(BusinessConstants.config?.common?.withdrawInfo.toString())
        }

    }

    /**
     * 更新Ui
     */
    private fun updateNewerUi(index: Int) {
        // Returns before touching any view whenever newerData is empty, whatever index is passed,
        // so no button is highlighted until newer tiers have loaded.
        if (newerData.isEmpty()) {
            return
        }
        // Only the button whose panel index matches is selected; an index with no button, such as
        // 5, clears them all.
        tv_one.isSelected = index == 0
        tv_two.isSelected = index == 1
        tv_three.isSelected = index == 2
        tv_four.isSelected = index == 3
        tv_five.isSelected = index == 4
        //每日任务
        tv_today_one.isSelected = index == 6
        //普通提现
        tv_normal_one.isSelected = index == 9
        tv_normal_two.isSelected = index == 10
        tv_normal_three.isSelected = index == 11
        //限时提现
        tv_limit_one.isSelected = index == 12
        tv_limit_two.isSelected = index == 13
        // rl_intro starts visible, and the branches below hide it wherever it does not apply.
        rl_intro.visibility = View.VISIBLE

        when (index) {
            0, 1, 2, 3, 4, 5 -> {
                // A newer tier shows its requirements when it is the first tier, when the previous
                // tier's id is in the history list, or when this tier was already withdrawn. For
                // example, index 2 needs newerData[1].id in mHistoryyArray; otherwise the else
                // branch gates on balance.
                if (index == 0 || mHistoryyArray.contains(newerData[index - 1].id) || mAlreadyArray.contains(newerData[index].id)) {
                    tv_price_intro.text = newerData[index].amount + "元提现说明:"
                    rl_today_intro.visibility = View.GONE
                    rl_intro.visibility = View.VISIBLE
                    if (index == 0) {
                        // The first tier only asks for accumulated correct answers, compared
                        // against mAnswer from the config.
                        tv_desc1.text = "需累计答对" + newerData[index].answer + "道题,当前已答对" + mAnswer + "题"
                    } else {
                        tv_desc2.visibility = View.VISIBLE
                        tv_desc3.visibility = View.VISIBLE
                        tv_desc1.text = "累计登录" + newerData[index].streakDay + "天, 每天答对" + newerData[index].streakNum + "道题"
                        tv_desc2.text = "已累计登录天数:" + newerData[index].streakDayFinish + "天"
                        tv_desc3.text = "今日答对题目数:" + newerData[index].todayRight + "题"
                        // tv_desc4 appears only once balance, today's correct answers and the
                        // login streak all meet the tier, and nothing in this method hides it
                        // again. BusinessConstants.mUser and its user are force-unwrapped here, so
                        // they must be loaded.
                        if (BusinessConstants.mUser!!.user!!.balance >= newerData[index].amount.toDouble()
                                && newerData[index].todayRight >= newerData[index].streakNum
                                && newerData[index].streakDay <= newerData[index].streakDayFinish) {
                            tv_desc4.visibility = View.VISIBLE
                            tv_desc4.text = "并且需累计答对" + newerData[index].answer + "道题可提现,当前已答对" + mAnswer + "题"
                        }
                    }

                    // A tier that was already withdrawn hides both hint panels and shows a toast
                    // instead, overriding the text that was just set.
                    if (mAlreadyArray.isNotEmpty()) {
                        if (mAlreadyArray.contains(newerData[index].id)) {
                            rl_intro.visibility = View.GONE
                            rl_today_intro.visibility = View.GONE
                            ToastUtil.showToast("此金额已提现")
                        }
                    }

                } else {
                    tv_price_intro.text = newerData[index].amount + "元提现说明:"
                    // When the previous tier is not in the history, details show only if the
                    // balance reaches this tier's amount. For example, a balance of 0.8 against an
                    // amount of "1.0" hides both panels and shows a toast that the tier unlocks
                    // above 1.0.
                    if (BusinessConstants.mUser?.user!!.balance >= newerData[index].amount.toDouble()) {
                        tv_desc2.visibility = View.VISIBLE
                        tv_desc3.visibility = View.VISIBLE
                        tv_desc1.text = "累计登录" + newerData[index].streakDay + "天, 每天答对" + newerData[index].streakNum + "道题"
                        tv_desc2.text = "已累计登录天数:" + newerData[index].streakDayFinish + "天"
                        tv_desc3.text = "今日答对题目数:" + newerData[index].todayRight + "题"
                        if (BusinessConstants.mUser!!.user!!.balance >= newerData[index].amount.toDouble()
                                && newerData[index].todayRight >= newerData[index].streakNum
                                && newerData[index].streakDay <= newerData[index].streakDayFinish) {
                            tv_desc4.visibility = View.VISIBLE
                            tv_desc4.text = "并且需累计答对" + newerData[index].answer + "道题可提现,当前已答对" + mAnswer + "题"
                        }
                    } else {
                        rl_intro.visibility = View.GONE
                        rl_today_intro.visibility = View.GONE
                        ToastUtil.showToast("余额大于" + newerData[index].amount + "元后即可解锁")
                    }
                }
            }
            in 6..7 -> {
                // index - 6 maps panel index 6 to mTodayData[0]. Only tv_today_one passes 6, and
                // nothing is shown while mTodayData is empty.
                if (mTodayData.isEmpty()) {
                    return
                }
                // A daily tier that was already withdrawn hides rl_intro and shows a toast.
                // Otherwise the daily panel replaces the newer-tier panel and compares the
                // required task count with mTask.
                if (mAlreadyArray.contains(mTodayData[index - 6].id)) {
                    rl_intro.visibility = View.GONE
                    ToastUtil.showToast("此金额已提现")
                } else {
                    rl_today_intro.visibility = View.VISIBLE
                    rl_intro.visibility = View.GONE
                    tv_today_price_intro.text = mTodayData[index - 6].amount + "元提现说明:"
                    tv_today_price_desc.text = "完成" + mTodayData[index - 6].task + "项每日任务,当前完成" + mTask + "项"
                }
            }
            in 9..11 -> {
                // Normal tiers have no requirement text, so both hint panels are hidden; the else
                // branch does the same for the limited indices 12 and 13.
                rl_intro.visibility = View.GONE
                rl_today_intro.visibility = View.GONE
            }
            else -> {
                rl_intro.visibility = View.GONE
                rl_today_intro.visibility = View.GONE
            }
        }
    }

    /**
     * The presenters are attached before the two requests are sent, and fillData sets mBindWeChat
     * and the balance text before any callback can run.
     */
    override fun initData() {
        mPresenter.attach(this)
        mRecordPresenter.attach(this)
        fillData()
        mPresenter.getWithdrawConfig()
        mPresenter.getWithdrawPanelConfig()
    }

    /**
     * Cancelling every countdown stops onTick and onFinish from writing to this screen's TextViews
     * after destruction, and the list is then emptied.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        mRecordPresenter.detach()
        for (timer in mTimers) {
            timer.cancel()
        }
        mTimers.clear()
    }

    /**
     * 提现
     */
    private fun withdraw() {
        // WeChat binding is checked before any tier. When the user is not bound, a dialog offers
        // login and a successful login goes to bindWeChat. The withdrawal is not resumed
        // afterwards, so the user taps again once bound.
        if (!mBindWeChat) { //未绑定微信，弹窗提示绑定
            mWechatDialog = WechatDialog(this, object : WechatDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    // Only a commit whose content is "登录" starts WeChat login; a failed login or
                    // any other content leaves the user unbound.
                    if (content == "登录") {
                        LoginTool.loginWithWeChat(this@WithdrawCenterActivity, object : LoginCallBack() {
                            override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                                if (success) {
                                    mWechatInfo = userInfo
                                    bindWeChat(userInfo)
                                }
                            }
                        })
                    }
                }
            })
            if (mWechatDialog != null) {
                mWechatDialog!!.show()
            }
            return
        }

        // Limited tiers are handled entirely here and always return. The price at
        // mLimitDatas[mIndex - 13] must be at most 1.0; for example, "0.5" proceeds and "2" shows
        // the balance toast. The slot's countdown label must also not show the text written by
        // onFinish.
        if (mIndex in 13..14){
            if (mLimitDatas[mIndex - 13].price.toDouble() <= 1.0) {
                when (mIndex) {
                    13 -> {
                        if (tv_limit_time_one.text == "已超时") {
                            ToastUtil.showToast("已超时")
                        } else {
                            mPresenter.withdraw(10086)
                        }
                    }
                    14 -> {
                        if (tv_limit_time_two.text == "已超时") {
                            ToastUtil.showToast("已超时")
                        } else {
                            mPresenter.withdraw(14)
                        }
                    }
                }
            } else {
                ToastUtil.showToast("余额不足")
            }
            return
        }else if (mIndex in 1..6) {
            // Newer tiers map mIndex to newerData[mIndex - 1], so mIndex 3 is newerData[2]. Checks
            // run in this order: already withdrawn, answers below the tier's answer count,
            // previous tier missing from the history, then sign days below the tier's sign count.
            // The first failing check shows a toast and returns.
            if (newerData.isEmpty()) {
                return
            }
            mCurrentWithdrawConfig = newerData[mIndex - 1]
            if (mAlreadyArray.contains(mCurrentWithdrawConfig?.id)) {
                ToastUtil.showToast("此金额已提现")
                return
            }
            if (mAnswer < mCurrentWithdrawConfig!!.answer) {
                ToastUtil.showToast("请先完成指定任务")
                return
            }
            // For example, mIndex 2 requires newerData[0].id in mHistoryyArray; mIndex 1 skips
            // this check.
            if (mIndex > 1 && !mHistoryyArray.contains(newerData[mIndex-2].id)) {
                ToastUtil.showToast("请先完成指定任务")
                return
            }
            if (mSign < mCurrentWithdrawConfig!!.sign) {
                ToastUtil.showToast("请先完成指定任务")
                return
            }

        }else if (mIndex in 7..8) {
            // Daily tiers map mIndex 7 to mTodayData[0]. The task count is checked before the
            // already-withdrawn test, and that test runs only when there is exactly one daily
            // tier.
            if (mTodayData.isEmpty()) {
                return
            }
            mCurrentWithdrawConfig = mTodayData[mIndex - 7]
            if (mTask < mCurrentWithdrawConfig!!.task) {
                ToastUtil.showToast("请先完成指定任务")
                return
            }

            if (mTodayData.size == 1 && mAlreadyArray.contains(mTodayData[0].id)) {
                ToastUtil.showToast("此金额已提现")
                return
            }

        }


        // All non-limited paths meet here. With nothing chosen, the user is asked to pick an
        // amount. The balance test uses sCurrentBalance, so a balance of 0.5 against an amount of
        // "1" shows the balance toast and sends nothing.
        if (mCurrentWithdrawConfig != null) {
            if (BusinessConstants.sCurrentBalance < mCurrentWithdrawConfig!!.amount.toDouble()) {
                ToastUtil.showToast("余额不足")
                return
            } else {
                mPresenter.withdraw(mCurrentWithdrawConfig!!.id)
            }
        } else {
            ToastUtil.showToast("请选择提现金额")
        }

    }

    /**
     * 绑定微信
     */
    internal fun bindWeChat(userInfo: AuthUserInfo) {
        // Skips when already bound; otherwise it sends the bind request and shows the loading
        // dialog, which either bind callback hides.
        if (mBindWeChat) {
            return
        }
        mPresenter.bindWeChat(userInfo)
        showProgress()
    }

    /**
     * 微信绑定成功
     */
    override fun bindWeChatSuccess(userInfo: AuthUserInfo) {
        // Persists the WeChat profile under fixed keys. A non-empty open_id is what fillData reads
        // on later visits to treat the user as bound. gender is stored as true when the auth value
        // equals "0".
        mLoadingDialog.hideLoading()
        ToastUtil.showToast(getString(R.string.bind_success))
        SharedPreUtil.putString("open_id", userInfo.openId)
        SharedPreUtil.putString("avatar", userInfo.avatarUrl)
        SharedPreUtil.putString("nick_name", userInfo.nickName)
        SharedPreUtil.putBoolean("gender", userInfo.gender == "0")
        // Setting this flag lets the next withdraw tap skip the WeChat dialog.
        mBindWeChat = true
        if (mWechatDialog != null) {
            mWechatDialog?.dismiss()
        }

    }

    /**
     * 微信绑定失败
     */
    override fun bindWeChatFailed(msg: String, code: Int) {
        // A failure also dismisses the dialog and leaves mBindWeChat false, so a retry goes
        // through withdraw, which builds a new dialog.
        mLoadingDialog.hideLoading()
        if (mWechatDialog != null) {
            mWechatDialog?.dismiss()
        }
        ToastUtil.showToast(msg)
    }

    override fun rebindWechatFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun rebindWechatSuccess(userInfo: AuthUserInfo) {
        // The dialog cannot be cancelled; its only button posts QuitEvent on the default EventBus
        // and then finishes this screen.
        AlertDialog.Builder(this)
                .setMessage("账号找回成功，请退出后重新登录")
                .setCancelable(false)
                .setPositiveButton("好") { _, _ ->
                    EventBus.getDefault().post(QuitEvent())
                    finish()
                }.create()
                .show()
    }

    @SuppressLint("SetTextI18n")
    override fun getWithdrawConfigSuccess(data: WithdrawInfoConfig?) {
        // A null payload leaves all previous state untouched. Otherwise every counter and list is
        // replaced with a fresh instance rather than merged, and refreshWithdrawData then regroups
        // the tiers and relabels the buttons.
        if (data != null) {
            mInvite = data.invite
            mSign = data.sign
            mAnswer = data.answer
            mTask = data.todayTask
            isSign = data.todaySign
            mHistoryyArray = ArrayList()
            mHistoryyArray.addAll(data.history)
            mAlreadyArray = ArrayList()
            mAlreadyArray.addAll(data.already) //提现过的id
            mDatas = ArrayList()
            mDatas.addAll(data.list)
            refreshWithdrawData()
        }
    }

    /**
     * Regroups mDatas by approve: 0 is normal, 1 is newer and 2 is daily, and other values are
     * dropped. Each button group is relabelled only when its count matches the layout exactly (one
     * daily, five newer, three normal); otherwise the earlier labels remain.
     */
    fun refreshWithdrawData(){
        mNormalData.clear()
        newerData.clear()
        mTodayData.clear()
        for (item in mDatas) {
            when (item.approve) {
                0 -> mNormalData.add(item)
                1 -> newerData.add(item)
                2 -> mTodayData.add(item)
            }
        }

        // The sign button's background follows isSign, which getWithdrawConfigSuccess and
        // withdrawSignSuccess both set.
        if (isSign) {
            iv_sign.setBackgroundResource(R.drawable.withdrawal_btn_signin2)
        } else {
            iv_sign.setBackgroundResource(R.drawable.withdrawal_btn_signin)
        }

        //每日任务提现
        if (mTodayData.size == 1){
            tv_today_one.text = subZeroAndDot(mTodayData[0].amount) + "元"
            if (mAlreadyArray.contains(mTodayData[0].id)) {
                tv_today_one_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
            }
        }
        //新手提现
        if (newerData.size == 5){
            // Amounts pass through subZeroAndDot, so "1.00" shows as "1元".
            tv_one.text = subZeroAndDot(newerData[0].amount) + "元"
            tv_two.text = subZeroAndDot(newerData[1].amount) + "元"
            tv_three.text = subZeroAndDot(newerData[2].amount) + "元"
            tv_four.text = subZeroAndDot(newerData[3].amount) + "元"
            tv_five.text = subZeroAndDot(newerData[4].amount) + "元"
            // The tv_*_miao badge views are restyled from the two id lists. A withdrawn or history
            // tier gives its own badge prompt_1 and the next badge prompt_2, and later branches
            // hide badges as tiers complete.
            if (mAlreadyArray.isNotEmpty()) {
                if (mAlreadyArray.contains(newerData[0].id)) {
                    tv_one_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                    tv_two_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                } else if (mHistoryyArray.contains(newerData[0].id)) {
                    tv_one_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                    tv_two_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                }
                if (mAlreadyArray.contains(newerData[1].id)) {
                    tv_two_miao.visibility = View.VISIBLE
                    tv_two_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                    tv_three_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                } else {
                    if (mHistoryyArray.contains(newerData[1].id)) {
                        tv_two_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                        tv_three_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                    }
                    // A background of 0 removes the next badge's background once the user's
                    // balance covers that tier's amount. For example, a balance of 2.0 against
                    // newerData[2] amount "1.5" clears tv_three_miao.
                    if (BusinessConstants.mUser?.user!!.balance >= newerData[2].amount.toDouble()) {
                        tv_three_miao.setBackgroundResource(0)
                    }
                }
                if (mAlreadyArray.contains(newerData[2].id)) {
                    tv_three_miao.visibility = View.VISIBLE
                    tv_three_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                    tv_four_miao.visibility = View.GONE
                } else {
                    if (mHistoryyArray.contains(newerData[2].id)) {
                        tv_three_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                        tv_four_miao.visibility = View.GONE
                    }
                    if (BusinessConstants.mUser?.user!!.balance >= newerData[3].amount.toDouble()) {
                        tv_four_miao.setBackgroundResource(0)
                    }
                }
                if (mAlreadyArray.contains(newerData[3].id)) {
                    tv_four_miao.visibility = View.VISIBLE
                    tv_four_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                    tv_five_miao.visibility = View.GONE
                } else {
                    if (mHistoryyArray.contains(newerData[3].id)) {
                        tv_four_miao.visibility = View.GONE
                        tv_five_miao.visibility = View.GONE
                    }
                    if (BusinessConstants.mUser?.user!!.balance >= newerData[4].amount.toDouble()) {
                        tv_five_miao.setBackgroundResource(0)
                    }
                }

                if (mAlreadyArray.contains(newerData[4].id)) {
                    tv_five_miao.visibility = View.VISIBLE
                    tv_five_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_1)
                    tv_six_miao.visibility = View.GONE
                } else if (mHistoryyArray.contains(newerData[4].id)) {
                    tv_five_miao.visibility = View.GONE
                    tv_six_miao.visibility = View.GONE
                }
            } else {
                // With no withdrawals recorded, only history membership matters, and both the
                // tier's badge and the next badge use prompt_2.
                if (mHistoryyArray.contains(newerData[0].id)) {
                    tv_one_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                    tv_two_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                }
                if (mHistoryyArray.contains(newerData[1].id)) {
                    tv_two_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                    tv_three_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                }
                if (mHistoryyArray.contains(newerData[2].id)) {
                    tv_three_miao.setBackgroundResource(R.drawable.withdrawal_icon_prompt_2)
                    tv_four_miao.visibility = View.GONE
                }
                if (mHistoryyArray.contains(newerData[3].id)) {
                    tv_four_miao.visibility = View.GONE
                    tv_five_miao.visibility = View.GONE
                }
                if (mHistoryyArray.contains(newerData[4].id)) {
                    tv_five_miao.visibility = View.GONE
                    tv_six_miao.visibility = View.GONE
                }
            }
        }

        //普通提现
        if (mNormalData.size == 3){
            tv_normal_one.text = subZeroAndDot(mNormalData[0].amount) + "元"
            tv_normal_two.text = subZeroAndDot(mNormalData[1].amount) + "元"
            tv_normal_three.text = subZeroAndDot(mNormalData[2].amount) + "元"
            // mWithdrawConfigList is replaced only in this case, so the normal buttons keep the
            // previous list if a later config lacks exactly three normal tiers.
            mWithdrawConfigList.clear()
            mWithdrawConfigList.addAll(mNormalData)
        }

    }

    /**
     * 去掉末尾的0
     */
    fun subZeroAndDot(s: String):String{
        // Trims trailing zeros only when a dot appears after the first character, and then drops a
        // trailing dot. "1.50" becomes "1.5", and "2.00" becomes "2." and then "2". "100" has no
        // dot and stays as it is; ".5" is left as it is because its dot is at index 0.
        var s = s
        if (s.indexOf(".") > 0) {
            // The lazy 0+? still removes every trailing zero, because the $ anchor forces the
            // match to extend to the end.
            s = s.replace(Regex("0+?$"), "")//去掉多余的0
            s = s.replace(Regex("[.]$"), "")//如最后一位是.则去掉
        }
        return s
    }

    override fun getWithdrawConfigFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * 获取限时提现配置成功
     */
    override fun getWithdrawPanelConfigSuccess(data: MutableList<WithdrawPanelInfoBean>?) {
        // A null list changes nothing, and an empty list hides the limited section. Entries are
        // appended to mLimitDatas, which this method never clears. Only the first two entries get
        // slots and countdowns, and with one entry the second slot is hidden.
        if (data != null) {
            if (data.isEmpty()) {
                ll_limit.visibility = View.GONE
            } else {
                for (i in data) {
                    mLimitDatas.add(i)
                }
                ll_limit.visibility = View.VISIBLE
                if (data.size == 1) {
                    rl_limit_one.visibility = View.VISIBLE
                    tv_limit_one.text = data[0].price + "元"
                    rl_limit_two.visibility = View.GONE
                    updateTime(data[0].overTime, tv_limit_time_one)
                }
                if (data.size > 1) {
                    rl_limit_one.visibility = View.VISIBLE
                    tv_limit_one.text = data[0].price + "元"
                    updateTime(data[0].overTime, tv_limit_time_one)
                    rl_limit_two.visibility = View.VISIBLE
                    tv_limit_two.text = data[1].price + "元"
                    updateTime(data[1].overTime, tv_limit_time_two)
                }
            }
        }

    }

    /**
     * Counts down from between seconds, with 5 ms added to the total, and ticks every second. Each
     * tick writes hours, minutes and seconds with two digits: 3725000 ms left shows 01:02:05, and
     * hours are not capped, so 90000 seconds shows 25:00:00. Each timer is kept in mTimers so
     * onDestroy can cancel it.
     */
    private fun updateTime(between: Int, tv: TextView) {
        val format = DecimalFormat("00")
        mTimers += object : CountDownTimer(between * 1000L + 5, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                var millis = millisUntilFinished
                millis /= 1000
                tv.text = format.format((millis / 3600).toLong()) + ":" + format.format(millis / 60 % 60) + ":" + format.format(millis % 60)
            }

            override fun onFinish() {
                // withdraw compares the label against this exact text to refuse an expired limited
                // tier.
                tv.text = "已超时"
            }
        }.start()
    }

    override fun getWithdrawPanelConfigFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun withdrawSignSuccess() {
        // Refetches the config so counters such as mSign refresh, and flips isSign and the button
        // at once without waiting for that reply.
        mPresenter.getWithdrawConfig()
        iv_sign.setBackgroundResource(R.drawable.withdrawal_btn_signin2)
        isSign = true
    }

    override fun withdrawSignFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun withdrawSuccess() {
        // Confirming the dialog closes this screen and posts WithdrawVideoEvent on the default
        // EventBus.
        WithdrawApplyDialog(this, object : WithdrawApplyDialog.OnBtnClickListener{
            override fun commit(content: String) {
                finish()
                EventBus.getDefault().post(WithdrawVideoEvent())
            }

        }).show()
        // The balance is reduced locally instead of being refetched. For example, 5.0 less a 0.3
        // tier shows 4.7. A limit slot is not paid from the balance, so it leaves the balance
        // as it is.
        if (mIndex !in 13..14 && mCurrentWithdrawConfig != null) {
            //更新余额
            BusinessConstants.sCurrentBalance -= mCurrentWithdrawConfig!!.amount.toDouble()
            // Shows the reduced balance in the same format fillData uses.
            tv_balance.text = ConvertUtil.keepThirdSmallPoint(BusinessConstants.sCurrentBalance) + "元"

        }
    }

    override fun withdrawFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    private fun fillData() {
        // Bound status comes only from a non-empty saved open_id, the key that bindWeChatSuccess
        // writes.
        mBindWeChat = SharedPreUtil.getString("open_id").isNotEmpty()
        tv_balance.text = ConvertUtil.keepThirdSmallPoint(BusinessConstants.sCurrentBalance) + "元"
    }


    private fun showProgress() {
        // Shows the loading dialog only when it is not already showing, so a repeated call does
        // not show it twice.
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.show()
        }
    }

}
