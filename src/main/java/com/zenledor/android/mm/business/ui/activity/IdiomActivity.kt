/*
 * Runs a quiz where the player fills the missing character of an idiom. It loads a page of idioms
 * and shows one at a time as a 4-column grid of characters with one blank cell, above a 4-column
 * grid of choices, then sends the tapped choice to the server. The server's reply opens a reward
 * dialog whose continue button moves to the next idiom, and fetches the next page when the current
 * one runs out. User info held in mUser drives the daily attempt limit and a correct-answer
 * counter that unlocks an extra reward at 20. Doubling a reward and claiming the extra reward both
 * ask the ad presenter for status first, then play a reward video, and only a verified view calls
 * the presenter.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.AdContract
import com.zenledor.android.mm.business.mvp.contract.IdiomContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean
import com.zenledor.android.mm.business.mvp.model.bean.QuestionBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.AdPresenter
import com.zenledor.android.mm.business.mvp.presenter.IdiomPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.IdiomAnswerAdapter
import com.zenledor.android.mm.business.ui.adapter.IdiomQuestionAdapter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.IdiomRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import kotlinx.android.synthetic.main.activity_idiom.*
import java.util.Calendar

/**
 * 成语答题
 */
@Route(path = "/business/IdiomActivity")
class IdiomActivity : BaseActivity(), IdiomContract.View, UserAccountContract.View, AdContract.View {
    private val mAnswerAdapter = IdiomAnswerAdapter()

    private val mQuestionAdapter = IdiomQuestionAdapter()

    /**
     * These back the two grids. nextQuestion gives each new idiom fresh lists, while the first
     * load appends to the initial empty ones.
     */
    private var mADatas: ArrayList<String> = ArrayList()
    private var mQDatas: ArrayList<QuestionBean> = ArrayList()

    /**
     * This is the idiom on screen. It stays null until a page loads, or if the page is empty, and
     * the answer listener and questionReward dereference it with !!.
     */
    private var currentBean: IdiomBean? = null

    /**
     * The current page and the index of the idiom within it; nextQuestion wraps currentIdiom back
     * to 0 once it reaches the page size.
     */
    private var mAllDatas: List<IdiomBean> = emptyList()
    private var currentIdiom: Int = 0

    private var mLoadingDialog: LoadingDialog? = null

    private val mPresenter: IdiomPresenter by lazy { IdiomPresenter() }
    private val mAccountPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
    private val mAdPresenter: AdPresenter by lazy { AdPresenter() }

    private var mLoadingData = false

    /**
     * The server page number starts at 1 and goes up by one each time a page is used up.
     */
    private var pageIndex = 1

    /**
     * getIdiomExtraRewardSuccess sets this flag and onResume consumes it once.
     */
    private var isShowCoinAlert: Boolean = false

    private val mHandler = Handler(Looper.getMainLooper())

    private var mUser: UserInfo? = null

    private var mRewardDialog: TurntableRewardDialog? = null

    /**
     * This picks what a watched video unlocks. It is true after an answer is sent, which doubles
     * that answer's reward, and false after tapping ll_reward, which claims the extra reward for
     * 20 correct answers.
     */
    private var isOk = false

    /**
     * This is a debounce: a tap within 1000 ms of the last accepted tap is ignored. For example,
     * taps at 5000 ms and 5600 ms send only one answer.
     */
    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 1000

    /**
     * The last submitted choice, kept so that questionReward can send the same answer when asking
     * to double.
     */
    private var answer = ""

    override fun getLayoutID() = R.layout.activity_idiom

    override fun initView() {
        setupBars()
        initRecyclerView()
        tv_rule.setOnClickListener { IdiomRuleDialog(this).show() }
        ll_reward.setOnClickListener {
            // Clearing isOk makes the ad flow that follows lead to the extra reward rather than to
            // doubling.
            isOk = false
            mAdPresenter.getAdStatusData(17)
        }
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_a3bbef))
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)
        tv_back.text = "成语答题"
        tv_back.setOnClickListener { finish() }
    }

    private fun initRecyclerView() {
        rv_question.layoutManager = GridLayoutManager(this, 4)
        rv_answer.layoutManager = GridLayoutManager(this, 4)
        rv_question.adapter = mQuestionAdapter
        rv_answer.adapter = mAnswerAdapter

        // Precondition: getUserInfoSuccess must have set mUser before any tap is handled.
        mAnswerAdapter.setOnItemClickListener { _, _, position ->

            if (mUser!!.todayCrossword == 0) {
                ToastUtil.showToast("今日答题次数用完，明天再来吧~")
            } else {
                val currentTime = Calendar.getInstance().timeInMillis
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime

                    // The chosen character is written into the blank cell before the server
                    // replies, so the grid shows the guess straight away.
                    answer = mADatas[position]
                    mQDatas[currentBean!!.position].character = answer
                    mQuestionAdapter.refreshNotifyItemChanged(currentBean!!.position)

                    mPresenter.idiomReward(currentBean!!.id, answer)

                    isOk = true
                }
            }
        }
    }

    override fun initData() {
        lazyLoadData()
    }

    /**
     * The three presenters are attached once, guarded by the idiom presenter's attach state, and
     * the ad presenter is published globally; then user info and the current page are requested.
     */
    private fun lazyLoadData() {
        checkAndShowLoading()
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
            mAccountPresenter.attach(this)
            mAdPresenter.attach(this)
            BusinessConstants.mAdPresenter = mAdPresenter
        }
        mAccountPresenter.getUserInfo()
        mPresenter.getIdiomList(pageIndex)
    }

    /**
     * This shows the loading dialog only if one exists and is hidden.
     */
    private fun checkAndShowLoading() {
        mLoadingDialog?.let {
            if (!it.isShowing) it.show()
        }
    }

    override fun getIdiomListSuccess(data: List<IdiomBean>) {
        mAllDatas = data

        // currentIdiom is 0 on the first load and after each page change, so an empty list here
        // leaves currentBean null.
        currentBean = mAllDatas.getOrNull(currentIdiom)
        currentBean?.let {
            // matrix is a comma-separated list of cells in which "0" marks an empty cell. The
            // answer cell is forced to "0" so it shows blank and is flagged as the question. For
            // example, "a,b,c,d" with position 2 gives a, b, blank (question), d.
            val mMatrix = it.matrix.split(",").toMutableList()
            mMatrix[it.position] = "0"
            var position = 0
            for (item in mMatrix) {
                val question = QuestionBean("", false)
                if (item == "0")
                    question.character = ""
                else
                    question.character = item
                if (position == it.position)
                    question.question = true
                mQDatas.add(question)
                position++
            }

            // choice is a comma-separated list of options, one answer cell per item.
            val mChoice = it.choice.split(",")
            for (item in mChoice) {
                mADatas.add(item)
            }
        }
        // An empty page clears the grid, so no stale idiom is left to tap.
        mAnswerAdapter.setNewData(mADatas)
        mQuestionAdapter.setNewData(mQDatas)
    }

    override fun getIdiomListFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        mUser = userInfo
        // A missing user object gives status 0.
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
        // status 3: blacklisted user
        if (BusinessConstants.sStatus == 3)
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(this)

        checkReceive()
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getIdiomRewardSuccess(data: IdiomResultBean) {
        // The result waits 700 ms on the main looper before it is shown; onDestroy removes this
        // pending callback.
        mHandler.postDelayed({
            if (data.state) {
                showRewardDialog(data.gold.toInt())
                mUser!!.user!!.crosswordBalance++
            } else {
                // 12345 is the sentinel value that showRewardDialog turns into its error view.
                showRewardDialog(12345)
            }

            // The server's remaining count replaces the local one and is clamped at 0, so the tap
            // guard sees that attempts are used up.
            mUser!!.todayCrossword = data.times
            if (mUser!!.todayCrossword < 0) mUser!!.todayCrossword = 0

            checkReceive()
        }, 700)
    }

    override fun getIdiomRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getIdiomRewardDoubleSuccess(data: IdiomResultBean) {
        ToastUtil.showToast("奖励已翻倍")
        mRewardDialog?.doubleReward()
    }

    override fun getIdiomRewardDoubleFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getIdiomExtraRewardSuccess() {
        isShowCoinAlert = true
        // onResume is called directly so that the flag just set is handled at once, by the same
        // code that runs when the user returns to the activity.
        onResume()
    }

    override fun getIdiomExtraRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * This advances within the page and rebuilds both grids with new lists. Past the last idiom,
     * it resets the index and data and requests the next page, whose success callback then builds
     * that page's first idiom. For example, on a page of 3, indices 0, 1 and 2 are shown, and the
     * third continue loads page + 1.
     */
    private fun nextQuestion() {
        currentIdiom++
        if (currentIdiom < mAllDatas.size) {
            currentBean = mAllDatas[currentIdiom]
            currentBean?.let {
                mADatas = ArrayList()
                mQDatas = ArrayList()
                val mMatrix = it.matrix.split(",").toMutableList()
                mMatrix[it.position] = "0"
                var position = 0
                for (item in mMatrix) {
                    val question = QuestionBean("", false)
                    if (item == "0")
                        question.character = ""
                    else
                        question.character = item
                    if (position == it.position)
                        question.question = true
                    mQDatas.add(question)
                    position++
                }

                val mChoice = it.choice.split(",")
                for (item in mChoice) {
                    mADatas.add(item)
                }

                mAnswerAdapter.setNewData(mADatas)
                mQuestionAdapter.setNewData(mQDatas)
            }
        } else {
            currentIdiom = 0
            pageIndex++
            mADatas = ArrayList()
            mQDatas = ArrayList()
            mAllDatas = emptyList()
            mPresenter.getIdiomList(pageIndex)
        }
    }

    /**
     * ll_reward is enabled only at 20 or more correct answers. The method also updates the counter
     * texts and the progress bar, which is scaled to percent: 13 correct gives 13*100/20 = 65.
     */
    private fun checkReceive() {
        if (mUser!!.user!!.crosswordBalance >= 20) {
            ll_reward.setBackgroundResource(R.drawable.idiom_btn_reward2)
            iv_coin.setBackgroundResource(R.drawable.idiom_icon_gold)
            ll_reward.isEnabled = true
        } else {
            ll_reward.setBackgroundResource(R.drawable.idiom_btn_reward1)
            iv_coin.setBackgroundResource(R.drawable.idiom_icon_gold2)
            ll_reward.isEnabled = false
        }
        tv_progress.text = "累计答对${mUser!!.user?.crosswordBalance}/20"
        tv_surplus.text = "今日剩于答题次数：${mUser!!.todayCrossword}"
        pb_idiom.progress = mUser!!.user?.crosswordBalance!! * 100 / 20
    }

    /**
     * This handles the pending extra-reward flag once. It shows 200 in the dialog's video reward
     * state and spends 20 from the correct-answer counter, so 23 becomes 3 and checkReceive
     * disables ll_reward again.
     */
    override fun onResume() {
        super.onResume()
        if (isShowCoinAlert) {
            isShowCoinAlert = false
            showRewardDialog(200)
            mRewardDialog?.showVideoReward(200)
            mUser!!.user!!.crosswordBalance -= 20
            checkReceive()
        }
    }

    override fun onDestroy() {
        // Removing the delayed result callback keeps it from running after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mAccountPresenter.detach()
        super.onDestroy()
    }

    override fun uploadAdDataSuccess(data: AdUploadResultBean?) {
        BusinessConstants.uploadResultBean = data
    }

    override fun uploadAdDataFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getStatusSuccess(data: AdStatusBean) {
        // This marks ad data for upload and shows a guide dialog. A commit with the content
        // checked below starts the video flow chosen by isOk; any other content does nothing here.
        BusinessConstants.uploadAd = true
        val mDialog = AdGuideDialog(this, object : AdGuideDialog.OnBtnClickListener {
            override fun commit(content: String) {
                if (content == "跳过") {
                    if (isOk)
                        questionReward()
                    else
                        receiveReward()
                }
            }
        })
        mDialog.show()
        mDialog.fillData(data.gold)
    }

    override fun getStatusFailed(msg: String) {
        // When ad status fails, the video flow starts directly, chosen by isOk as in
        // getStatusSuccess.
        BusinessConstants.uploadAd = false
        if (isOk)
            questionReward()
        else
            receiveReward()
    }

    override fun resultAdDataSuccess(data: AdResultBean?) {
        // Only a rewarded result opens the dialog, in its video reward state with 200.
        if (data!!.reward) {
            showRewardDialog(200)
            mRewardDialog?.showVideoReward(200)
        }
    }

    override fun resultAdDataFailed(msg: String) {

    }

    /**
     * This picks one of two video loaders based on config.fresh. Only a verified completion
     * requests the extra reward, and its success then sets isShowCoinAlert.
     */
    private fun receiveReward() {
        ToastUtil.showToast("看完视频领取奖励")
        if (BusinessConstants.config!!.fresh) {
            RewardVideoAdManager.loadNewerRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.idiomExtraReward()
                    }
                }

                override fun onClose() {}

            })
        } else {
            RewardVideoAdManager.loadIdiomRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.idiomExtraReward()
                    }
                }

                override fun onClose() {}

            })
        }
    }

    /**
     * This makes the same loader choice as receiveReward, but a verified view asks to double the
     * reward for the current idiom using the stored answer.
     */
    private fun questionReward() {
        ToastUtil.showToast("看完视频领取奖励")
        if (BusinessConstants.config!!.fresh) {
            RewardVideoAdManager.loadNewerRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.idiomRewardDouble(currentBean!!.id, answer)
                    }
                }

                override fun onClose() {}

            })
        } else {
            RewardVideoAdManager.loadIdiomRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.idiomRewardDouble(currentBean!!.id, answer)
                    }
                }

                override fun onClose() {}

            })
        }
    }

    /**
     * One dialog is reused: an existing one is dismissed if it is showing and then refilled, while
     * the first call creates it with its listeners. An amount of 12345 selects the error view; any
     * other amount selects the double view with that amount.
     */
    private fun showRewardDialog(amount: Int) {
        if (mRewardDialog != null) {
            if (mRewardDialog!!.isShowing) {
                mRewardDialog!!.dismiss()
            }
            if (amount == 12345) mRewardDialog!!.showError()
            else {
                mRewardDialog!!.showDouble()
                mRewardDialog!!.setRewardAmount(amount)
            }
        } else {
            mRewardDialog = TurntableRewardDialog(this, object : TurntableRewardDialog.OnBtnClickListener {
                // Continue dismisses the dialog and moves to the next idiom. Double starts the
                // ad-status flow, where isOk is still true from the answer tap.
                override fun continueLottery() {
                    mRewardDialog?.dismiss()
                    nextQuestion()
                }

                override fun doubleReward() {
                    mAdPresenter.getAdStatusData(17)
                }

            })
            if (amount == 12345) mRewardDialog?.showError()
            else {
                mRewardDialog?.showDouble()
                mRewardDialog?.setRewardAmount(amount)
            }
        }
    }
}
