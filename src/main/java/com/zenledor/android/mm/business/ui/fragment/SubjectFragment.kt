/*
 * Runs the home quiz screen: three presenters fetch the user, quiz progress, question list, packet
 * list and danmu list, and the results fill a header view, an account view and a list of answer
 * options. The current question is the head of mDatas. Tapping an option plays a sound, locks the
 * options and, 600 ms later, asks for the reward with mState; the reward callback then opens a
 * cash, streak or shut-down dialog. Dialogs and other screens send EventBus events back here,
 * which either move to the next question or first run a rewarded video. Those video callbacks
 * report to the record presenter and request doubled or revived rewards. Speech reads each
 * question aloud and is paused or resumed through PlayerEvent.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.TtsMode
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.SubjectContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.AnswerBean
import com.zenledor.android.mm.business.mvp.model.bean.DanMuListBean
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectListBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.DoubleSubjectRewardEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.NextSubjectEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.PlayerEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshSubjectInfoEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshTaskInfoEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RevivalSubjectEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.SubjectPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.ui.adapter.SubjectListAdapter
import com.zenledor.android.mm.business.web.common.BrAdRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.widgets.combinates.SubjectHeaderView
import com.zenledor.android.mm.business.widgets.combinates.UserAccountView
import com.zenledor.android.mm.business.widgets.dialogs.AdGuideDialog
import com.zenledor.android.mm.business.widgets.dialogs.CashDialog
import com.zenledor.android.mm.business.widgets.dialogs.LimitDialog
import com.zenledor.android.mm.business.widgets.dialogs.NewerWithdrawDialog
import com.zenledor.android.mm.business.widgets.dialogs.ShutDownDialog
import com.zenledor.android.mm.business.widgets.dialogs.SubjectSerialDialog
import com.zenledor.android.mm.business.widgets.dialogs.VideoRewardDialog
import com.zenledor.android.thirdparties.ad.AdConfig

import java.io.IOException
import java.util.ArrayList

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Serves as the view for the account, quiz and video-record contracts, so lazyLoadData attaches
 * this one instance to all three presenters and their results come back to the overrides below.
 */
class SubjectFragment : BaseFragment(), UserAccountContract.View, SubjectContract.View,
    VideoRecordContract.View {
    /**
     * Latest quiz progress from getSubjectInfoSuccess. The click handler skips its daily-limit
     * check while this is null, and the shut-down dialog reads conditions and allCorrectTimes from
     * it.
     */
    var mInfoBean: SubjectInfoBean? = null
    /**
     * Last reward result from an answer. It supplies the adsense for the next-question video and
     * the allCorrectTimes that the double and revival handlers compare with guideTotal.
     */
    private var mRewardBean: SubjectRewardBean? = null
    /**
     * Set to the current question when a reward result has ad = true. While this and an adsense
     * are present, the next-question event plays a video before moving on, and the video callbacks
     * set it back to null.
     */
    private var mAdBean: SubjectListBean? = null
    /**
     * Question on screen, set to mDatas[0] on each non-empty list load and on each advance; its id
     * is sent for reward, doubling and revival.
     */
    var mCurrentBean: SubjectListBean? = null
    private var headerView: SubjectHeaderView? = null
    private var mShutDownDialog: ShutDownDialog? = null
    private var mSubjectSerialDialog: SubjectSerialDialog? = null

    val mAdapter = SubjectListAdapter()
    private val mPresenter: SubjectPresenter by lazy { SubjectPresenter() }
    private val mAccountPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
    private val mRecordPresenter: VideoRecordPresenter by lazy { VideoRecordPresenter() }
    /**
     * 1 when the tapped option was right, 0 otherwise; the delayed reward request sends it and
     * receiveSubjectRewardSuccess uses it to pick a dialog.
     */
    var mState = 0
    /**
     * Queue of fetched questions; fillNextSubject drops the head, and when one or none is left it
     * requests a new list instead.
     */
    private var mDatas: MutableList<SubjectListBean> = ArrayList()
    /**
     * Set by RefreshSubjectInfoEvent so that the next info result also posts RefreshTaskInfoEvent;
     * it is then cleared, so the event is posted once per refresh.
     */
    private var isRefreshTask = false

    /**
     * Resumes speech only while tab 0 is current, so a play event cannot start reading on another
     * tab; a pause applies on any tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerEvent(event: PlayerEvent) {
        if (null != mSpeechSynthesizer) {
            if (event.isPlay) {
                if (BusinessConstants.currentTab == 0) {
                    mSpeechSynthesizer?.resume()
                }
            } else {
                mSpeechSynthesizer?.pause()
            }
        }
    }

    private var lastClickTime = 0L
    private val MIN_CLICK_DELAY_TIME = 2000
    /**
     * Returns true when at least MIN_CLICK_DELAY_TIME (2000 ms) has passed since the previous
     * call, and records the time on every call. Example: calls at t, t+1500 and t+3000 ms return
     * true, false, false, because the rejected call at t+1500 still moves lastClickTime.
     */
    fun isFastClick(): Boolean {
        val currentTime = System.currentTimeMillis()
        var flag = false
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true
        }
        lastClickTime = currentTime
        return flag
    }

    /**
     * Main-looper handler that delays the reward request after an answer.
     */
    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Shared synthesizer instance; initSpeech configures it before speechSubject uses it.
     */
    var mSpeechSynthesizer = SpeechSynthesizer.getInstance()

    /**
     * Needs a context, so it runs from initView. It binds that context, starts online TTS mode
     * with speaker "0", and sets full volume on both channels.
     */
    private fun initSpeech() {
        mSpeechSynthesizer.setContext(context)
        mSpeechSynthesizer.initTts(TtsMode.ONLINE)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0")
        mSpeechSynthesizer.setStereoVolume(1.0F, 1.0F)
    }

    override fun onResume() {
        super.onResume()
        // Posting the event instead of resuming directly lets onPlayerEvent apply its tab-0 rule.
        if (BusinessConstants.currentTab == 0) {
            EventBus.getDefault().post(PlayerEvent(true))
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses speech each time the fragment stops, whatever tab is current.
        EventBus.getDefault().post(PlayerEvent(false))
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_subject
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Sets up the list and speech. It then gives the rain animation its image assets folder and
     * JSON file; the streak dialog's next-question button plays it.
     */
    override fun initView() {
        initRecyclerView()
        initSpeech()

        view!!.findViewById<LottieAnimationView>(R.id.lottie_rain)
            .setImageAssetsFolder("lottie/")
        view!!.findViewById<LottieAnimationView>(R.id.lottie_rain)
            .setAnimation("lottie/home_packet.json")
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.rv_subject).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_subject).adapter = mAdapter

        // Header row above the options; it later shows the question text, progress data and danmu.
        headerView = SubjectHeaderView(view!!.findViewById<RecyclerView>(R.id.rv_subject).context)
        mAdapter.addHeaderView(headerView)
        // Ignored while isClicked is false, which is the case while a next-question video runs.
        // Also ignored when isFastClick returns false. Once today's correct count reaches
        // limitNumber, LimitDialog is shown instead. Otherwise speech stops, every option is
        // marked complete, the tapped option is marked selected, a sound plays and the reward
        // request follows.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!isClicked) {
                return@setOnItemClickListener
            }
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "201001")
            if (isFastClick()) {
                if (mInfoBean != null && mInfoBean!!.todayCorrectTimes >= mInfoBean!!.limitNumber) {
                    LimitDialog(activity!!).apply {
                        show()
                        fillData(mInfoBean!!.limitNumber)
                    }
                    return@setOnItemClickListener
                }

                if (mSpeechSynthesizer != null) {
                    mSpeechSynthesizer?.stop()
                    EventBus.getDefault().post(PlayerEvent(false))
                }

                // Every option is flagged before the single notifyDataSetChanged below, so all
                // rows redraw together with the selected one.
                for (bean in mAdapter.data) {
                    bean.isComplete = true
                }

                val bean: AnswerBean = mAdapter.data[position]
                bean.isSelected = true

                mAdapter.notifyDataSetChanged()

                // isRight was set in fillSubject by comparing the option's letter with the
                // question's answer.
                if (bean.isRight) {
                    playVoice("right.mp3")
                    mState = 1
                } else {
                    playVoice("error.mp3")
                    mState = 0
                }

                // mCurrentBean is read when the 600 ms delay ends and mState as set just above is
                // sent; no request is made if there is no current question.
                mHandler.postDelayed({
                    mCurrentBean?.let { mPresenter.receiveSubjectReward(it.id, mState) }
                }, 600)
            }
        }

    }

    override fun initData() {
        lazyLoadData()
    }

    /**
     * Attachment is checked on the account presenter alone, and all three presenters are attached
     * together, so repeated calls do not attach them again. Each of the five requests returns to
     * its own override below.
     */
    private fun lazyLoadData() {
        if (!mAccountPresenter.isViewAttached){
            mAccountPresenter.attach(this)
            mPresenter.attach(this)
            mRecordPresenter.attach(this)
        }

        mAccountPresenter.getUserInfo()
        mPresenter.getSubjectInfo()
        mPresenter.getSubjectList()

        mPresenter.getPacketList()
        mPresenter.getDanMuList()
    }

    /**
     * 刷新个人信息和题目信息
     */
    fun refreshData() {
        // Each request is sent only if its global has been filled once before, so calling this
        // before the first load sends nothing.
        BusinessConstants.mUser?.run { mAccountPresenter.getUserInfo() }
        BusinessConstants.subjectInfo?.run { mPresenter.getSubjectInfo() }
    }

    /**
     * Stores the user globally and copies balance, gold and status into globals, with 0 when user
     * is absent. Status 3 opens the black-user activity.
     */
    override fun getUserInfoSuccess(userInfo: UserInfo) {
        BusinessConstants.mUser = userInfo
        view!!.findViewById<UserAccountView>(R.id.accountview).fillData(userInfo)
        userInfo.user?.saveUserInfo()
        BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
        BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
        BusinessConstants.sStatus = userInfo.user?.status ?: 0
        if (BusinessConstants.sStatus == 3) {
            ARouter.getInstance().build("/business/BlackUserActivity").navigation(activity)
        }
    }

    /**
     * A null list leaves the header's danmu as it was.
     */
    override fun getDanMuListSuccess(data: List<DanMuListBean>?) {
        if (null != data) {
            headerView?.fillDanMuData(data)
        }
    }

    /**
     * A null list leaves the packet area unchanged.
     */
    override fun getPacketListSuccess(data: List<PacketListItemBean>?) {
        if (null != data) {
            view!!.findViewById<UserAccountView>(R.id.accountview).fillPacketData(data)
        }
    }

    /**
     * Caches the info globally and here, then updates the header and the withdraw area of the
     * account view.
     */
    override fun getSubjectInfoSuccess(data: SubjectInfoBean?) {
        if (null != data) {
            BusinessConstants.subjectInfo = data
            mInfoBean = data
            headerView?.fillInfoData(data)
            view!!.findViewById<UserAccountView>(R.id.accountview).fillWithdrawData(data)
            // The newer-withdraw dialog applies when allCorrectTimes and conditions both equal 5.
            // It is skipped when config.store is true, and isDisplayNewer limits it to once per
            // fragment instance.
            if (mInfoBean!!.allCorrectTimes == 5 && mInfoBean!!.conditions == 5) {
                if (BusinessConstants.config!!.store) {
                    return
                }
                if (!isDisplayNewer) {
                    isDisplayNewer = true
                    NewerWithdrawDialog(this@SubjectFragment.context!!).let {
                        it.show()
                        it.fillData()
                    }
                }
            }
            // Cleared before posting, so only the first info result after a
            // RefreshSubjectInfoEvent triggers the task refresh.
            if (isRefreshTask) {
                isRefreshTask = false
                EventBus.getDefault().post(RefreshTaskInfoEvent())
            }
        }
    }

    /**
     * Replaces the queue with the new list and shows its first question. An empty list shows
     * tv_last and leaves mCurrentBean unchanged; a null list changes nothing.
     */
    override fun getSubjectListSuccess(data: List<SubjectListBean>?) {
        if (null != data) {
            mDatas = data as MutableList<SubjectListBean>
            if (mDatas.isNotEmpty()) {
                view!!.findViewById<TextView>(R.id.tv_last).visibility = View.GONE
                mCurrentBean = mDatas[0]
                fillSubject(mCurrentBean!!)
            } else {
                view!!.findViewById<TextView>(R.id.tv_last).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds up to four options, skipping empty text. Each option is flagged right when its
     * letter, "A" to "D", equals data.answer.
     */
    private fun fillSubject(data: SubjectListBean) {
        headerView?.fillSubjectData(data.subject)
        val list: MutableList<AnswerBean> = java.util.ArrayList()
        list.clear()
        if (data.optionA.isNotEmpty()) {
            list.add(AnswerBean(data.optionA, "A" == data.answer, false, false))
        }
        if (data.optionB.isNotEmpty()) {
            list.add(AnswerBean(data.optionB, "B" == data.answer, false, false))
        }
        if (data.optionC.isNotEmpty()) {
            list.add(AnswerBean(data.optionC, "C" == data.answer, false, false))
        }
        if (data.optionD.isNotEmpty()) {
            list.add(AnswerBean(data.optionD, "D" == data.answer, false, false))
        }
        // The first option moves to the end when the draw from 0..9 is even (5 of 10 values) and
        // there are at least two options. Example: [A, B, C, D] becomes [B, C, D, A], and the
        // right flag moves with its text.
        if (list.size > 1 && Random.nextInt(10) % 2 == 0) {
            list.add(list.size, list[0])
            list.removeAt(0)
        }

        // runOnUiThread runs at once on the main thread and posts otherwise. With no activity the
        // list is not updated, but the speech below still runs.
        activity?.runOnUiThread {
            mAdapter.setNewData(list)
            mAdapter.notifyDataSetChanged()
        }

        // Spoken labels follow the options' positions after the move above, so the letters read
        // out match the order on screen.
        speechSubject(data.subject +
            (if (list.size > 0) "选项A" + list[0].title else "") +
            (if (list.size > 1) "选项B" + list[1].title else "") +
            (if (list.size > 2) "选项C" + list[2].title else "") +
            (if (list.size > 3) "选项D" + list[3].title else ""))

    }

    /**
     * Posts PlayerEvent(true) first, which resumes the synthesizer when tab 0 is current, then
     * speaks. A null instance is configured before speaking.
     */
    private fun speechSubject(subject: String) {
        EventBus.getDefault().post(PlayerEvent(true))
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer?.speak(subject)
        } else {
            initSpeech()
            mSpeechSynthesizer.speak(subject)
        }
    }

    /**
     * Ignores a null result. For a right answer, the dialog depends on allCorrectTimes; for a
     * wrong one, the shut-down dialog opens.
     */
    override fun receiveSubjectRewardSuccess(data: SubjectRewardBean?) {
        if (null != data) {
            mRewardBean = data
            if (mState == 1) {
                // First correct answer (allCorrectTimes at most 1). With config.store true, the
                // streak dialog opens with its double option hidden; otherwise CashDialog opens.
                if (data.allCorrectTimes <= 1) {
                    if (BusinessConstants.config!!.store) {
                        mSubjectSerialDialog = SubjectSerialDialog(activity!!, object : SubjectSerialDialog.OnBtnClickListener {
                            override fun commit(content: String) {
                                if ("下一题" == content) {
                                    view!!.findViewById<LottieAnimationView>(R.id.lottie_rain).playAnimation()
                                }
                            }
                        })
                        mSubjectSerialDialog?.show()
                        mSubjectSerialDialog?.fillData(data)
                        mSubjectSerialDialog?.hiddenDouble()
                    } else {
                        CashDialog(activity!!).apply {
                            show()
                            fillData(data)
                        }
                    }
                } else {
                    // Later correct answers get the streak dialog with its double option. A result
                    // with ad = true saves the current question as mAdBean, so the next-question
                    // event plays a video first.
                    mSubjectSerialDialog = SubjectSerialDialog(activity!!, object : SubjectSerialDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            if ("下一题" == content) {
                                view!!.findViewById<LottieAnimationView>(R.id.lottie_rain).playAnimation()
                            }
                        }
                    })
                    mSubjectSerialDialog?.show()
                    mSubjectSerialDialog?.fillData(data)
                    if (data.ad) {
                        mAdBean = mCurrentBean
                    }
                }
            } else {
                // Wrong answer: passes the number of correct answers still needed; for example,
                // conditions 5 and allCorrectTimes 3 give 2.
                mShutDownDialog = ShutDownDialog(activity!!)
                mShutDownDialog?.show()
                mShutDownDialog?.fillData(mInfoBean!!.conditions - mInfoBean!!.allCorrectTimes)
            }
        }
    }

    /**
     * Reached after the revival video. The reward opens in the streak dialog with the same ad
     * handling as a later correct answer.
     */
    override fun revivalSubjectSuccess(data: SubjectRewardBean?) {
        if (null != data) {
            mSubjectSerialDialog = SubjectSerialDialog(activity!!, object : SubjectSerialDialog.OnBtnClickListener {
                override fun commit(content: String) {
                    if ("下一题"==content){
                        view!!.findViewById<LottieAnimationView>(R.id.lottie_rain).playAnimation()
                    }
                }
            })
            mSubjectSerialDialog?.show()
            mSubjectSerialDialog?.fillData(data)
            if (data.ad) {
                mAdBean = mCurrentBean
            }
        }
    }

    override fun doubleSubjectRewardSuccess(data: DoubleSubjectRewardBean?) {

        // Moves on before checking data. Both doubling modes (0 from the next-question video, 1
        // from the double video) arrive here, and a null result still advances and then shows a
        // toast.
        fillNextSubject()

        if (null != data) {
            VideoRewardDialog(activity!!).apply {
                show()
                fillData(data)
            }
        } else {
            ToastUtil.showToast("翻倍失败")
        }
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Refreshes user and quiz info, then drops the answered head. With 3 queued, 2 remain and the
     * former second question is shown; with one or none, a fresh list is requested and
     * getSubjectListSuccess shows its first item.
     */
    private fun fillNextSubject() {
        mAccountPresenter.getUserInfo()
        mPresenter.getSubjectInfo()

        if (mDatas.size > 1){

            mDatas.removeAt(0)
            mCurrentBean = mDatas[0]
            activity?.runOnUiThread {
                fillSubject(mCurrentBean!!)
            }
        }else {

            mPresenter.getSubjectList()
        }
    }

    /**
     * Turned off when the next-question video starts. The close and failure callbacks of that
     * video, and of its fallback, turn it back on.
     */
    var isClicked = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNextSubjectEvent(event: NextSubjectEvent) {
        // A video runs only when the last result had ad = true (mAdBean set) and carried an
        // adsense. In every other case the question advances directly.
        if (null != mAdBean && null != mRewardBean) {
            if (null != mRewardBean?.adsense) {
                // Blocks option taps until one of the video callbacks turns this back on.
                isClicked = false

                val manager = BrRewardVideoManager(ActivityUtils.getTopActivity(),
                    mRewardBean?.adsense!!.adid,
                    mRewardBean?.adsense!!.brand,
                    object : BrRewardVideoListener {
                        override fun brRewardVideoExpose(channel: String?) {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202001")
                            // The last upload argument follows the callback: 0 on expose, 1 on
                            // close, 2 on failure. 10001 marks this next-question flow.
                            mRecordPresenter.uploadAdData(
                                mRewardBean!!.adsense!!.adid.toLong(),
                                mRewardBean!!.adsense!!.brand,
                                10001,
                                0
                            )
                        }

                        override fun brRewardVideoFailed(channel: String?, errorMsg: String?) {
                            isClicked = true
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202003", mapOf(channel to errorMsg))
                            mRecordPresenter.uploadAdData(
                                mRewardBean!!.adsense!!.adid.toLong(),
                                mRewardBean!!.adsense!!.brand,
                                10001,
                                2
                            )
                            // Tries the ad configs at location 102 as a fallback.
                            retryNextVideo()
                        }

                        override fun brRewardVideoClose(channel: String?) {
                            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202002")
                            isClicked = true
                            mRecordPresenter?.let { pre ->
                                mRewardBean?.let {
                                    pre.uploadAdData(it.adsense!!.adid.toLong(), it.adsense!!.brand, 10001, 1)
                                }
                            }
                            // Requests doubling with mode 0 for the saved question;
                            // doubleSubjectRewardSuccess then advances.
                            mPresenter?.let { pre ->
                                mAdBean?.let {
                                    pre.doubleSubjectReward(it.id, 0)
                                }
                            }
                            mAdBean = null
                        }
                    })
                manager.mErrorToastString = "跳过视频，获取奖励失败"
                manager.loadRewardVideo()

                return
            }
        }
        fillNextSubject()
    }

    /**
     * Handles only the home_subject location. Reads guideTotal and guideRatio from the config's
     * toast JSON, where a missing key makes getInt throw JSONException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoubleSubjectEvent(event: DoubleSubjectRewardEvent) {
        if (null != mRewardBean && "home_subject" == event.location) {
            val toastData = BusinessConstants.config!!.common!!.toast
            val json = JSONObject(toastData)
            val guideTotal = json.getInt("guideTotal") //次数
            val guideRatio = json.getInt("guideRatio") //概率

            // The guide applies once the last reward's allCorrectTimes reaches guideTotal and the
            // user's toast flag is set. Because nextInt(100) gives 0..99 and the test is <=,
            // guideRatio 30 shows the guide with a 31/100 chance; otherwise the video loads at
            // once.
            if (mRewardBean!!.allCorrectTimes >= guideTotal && BusinessConstants.mUser!!.toast) {
                if (java.util.Random().nextInt(100) <= guideRatio) {
                    AdGuideDialog(activity!!, object : AdGuideDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            if ("知道了" == content) {
                                loadDoubleVideo()
                            }
                        }
                    }).show()
                } else {
                    loadDoubleVideo()
                }
                return
            }
            loadDoubleVideo()
        }
    }

    /**
     * Fallback for the next-question video, built from every config at location 102; with none,
     * nothing runs. Its reports still use the reward's adsense id and brand with 10001.
     */
    private fun retryNextVideo() {
        val adsense = ArrayList<AdConfig>()
        for (i in BusinessConstants.adsense) {
            if (i.location == 102) {
                adsense.add(i)
            }
        }
        if (adsense.size > 0) {
            BrRewardVideoManager(ActivityUtils.getTopActivity(), adsense, object : BrAdRewardVideoListener {
                override fun brAdRewardVideoExpose(channel: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202001")
                    mRecordPresenter.uploadAdData(
                        mRewardBean!!.adsense!!.adid.toLong(),
                        mRewardBean!!.adsense!!.brand,
                        10001,
                        0
                    )
                }

                override fun brAdRewardVideoFailed(channel: String?, msg: String?, adConfig: AdConfig?) {
                    isClicked = true
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202003", mapOf(channel to msg))
                    mRecordPresenter.uploadAdData(
                        mRewardBean!!.adsense!!.adid.toLong(),
                        mRewardBean!!.adsense!!.brand,
                        10001,
                        2
                    )
                    // On failure mAdBean is cleared first, so the direct advance below does not
                    // trigger a second video.
                    mAdBean = null
                    fillNextSubject()
                }

                override fun brAdRewardVideoClose(channel: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202002")
                    isClicked = true
                    mRecordPresenter.uploadAdData(
                        mRewardBean!!.adsense!!.adid.toLong(),
                        mRewardBean!!.adsense!!.brand,
                        10001,
                        1
                    )
                    // Close requests mode-0 doubling for the saved question, as the primary path
                    // does; that result then advances.
                    mPresenter.doubleSubjectReward(mAdBean!!.id, 0)
                    mAdBean = null
                }
            })
        }
    }

    /**
     * Collects configs at location 104; with none, nothing happens. Reports carry the config that
     * played, with 10002.
     */
    private fun loadDoubleVideo() {
        val adsense = ArrayList<AdConfig>()
        for (i in BusinessConstants.adsense) {
            if (i.location == 104) {
                adsense.add(i)
            }
        }
        if (adsense.size > 0) {
            val manager = BrRewardVideoManager(ActivityUtils.getTopActivity(), adsense, object : BrAdRewardVideoListener {
                override fun brAdRewardVideoExpose(channel: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202001")
                    mRecordPresenter.uploadAdData(adConfig!!.adid.toLong(),
                        adConfig.brand, 10002, 0)
                }

                override fun brAdRewardVideoFailed(channel: String?, msg: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202003", mapOf(channel to msg))
                    mRecordPresenter.uploadAdData(adConfig!!.adid.toLong(),
                        adConfig.brand, 10002, 2)
                }

                override fun brAdRewardVideoClose(channel: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202002")
                    mRecordPresenter.uploadAdData(adConfig!!.adid.toLong(),
                        adConfig.brand, 10002, 1)
                    // On close, the streak dialog is dismissed if it is showing. Doubling with
                    // mode 1 is then requested for the current question, and that result advances
                    // the quiz.
                    if (null != mSubjectSerialDialog && mSubjectSerialDialog!!.isShowing) {
                        mSubjectSerialDialog?.dismiss()
                    }
                    if (null != mCurrentBean) {
                        mPresenter.doubleSubjectReward(mCurrentBean!!.id, 1)
                    }
                }
            })
            manager.mErrorToastString = "跳过视频，翻倍失败"
        }
    }

    /**
     * Uses the same guideTotal and guideRatio rule as the double event, but without a location
     * check, and leads to loadRevivalVideo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRevivalSubjectEvent(event: RevivalSubjectEvent) {
        if (null != mRewardBean) {
            val toastData = BusinessConstants.config!!.common!!.toast
            val json = JSONObject(toastData)
            val guideTotal = json.getInt("guideTotal") //次数
            val guideRatio = json.getInt("guideRatio") //概率

            if (mRewardBean!!.allCorrectTimes >= guideTotal && BusinessConstants.mUser!!.toast) {
                if (java.util.Random().nextInt(100) <= guideRatio) {
                    AdGuideDialog(activity!!, object : AdGuideDialog.OnBtnClickListener {
                        override fun commit(content: String) {
                            if ("知道了" == content) {
                                loadRevivalVideo()
                            }
                        }
                    }).show()
                } else {
                    loadRevivalVideo()
                }
                return
            }
            loadRevivalVideo()
        }
    }

    /**
     * Collects configs at location 105 and reports with 10003. On close, the shut-down dialog is
     * dismissed and revival is requested for the current question; revivalSubjectSuccess then
     * opens the streak dialog.
     */
    private fun loadRevivalVideo() {
        val adsense = ArrayList<AdConfig>()
        for (i in BusinessConstants.adsense) {
            if (i.location == 105) {
                adsense.add(i)
            }
        }
        if (adsense.size > 0) {
            val manager = BrRewardVideoManager(ActivityUtils.getTopActivity(), adsense, object : BrAdRewardVideoListener {
                override fun brAdRewardVideoExpose(channel: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202001")
                    mRecordPresenter.uploadAdData(adConfig!!.adid.toLong(),
                        adConfig.brand, 10003, 0)
                }

                override fun brAdRewardVideoFailed(channel: String?, msg: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202003", mapOf(channel to msg))
                    mRecordPresenter.uploadAdData(adConfig!!.adid.toLong(),
                        adConfig.brand, 10003, 2)
                }

                override fun brAdRewardVideoClose(channel: String?, adConfig: AdConfig?) {
                    MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "202002")
                    mRecordPresenter.uploadAdData(adConfig!!.adid.toLong(),
                        adConfig.brand, 10003, 1)
                    mShutDownDialog?.dismiss()
                    if (null != mCurrentBean) {
                        mPresenter.revivalSubject(mCurrentBean!!.id)
                    }
                }
            })
            manager.mErrorToastString = "跳过视频，复活失败"
            manager.mToastString = "点击下载即可复活并获得奖励"
        } else {
            // With no revival configs, the shut-down dialog closes and the quiz moves to the next
            // question directly.
            mShutDownDialog?.dismiss()
            fillNextSubject()
        }
    }

    /**
     * 用户信息修改后回调，更新用户信息
     * @param event UserInfoRefreshEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoRefreshEvent(event: UserInfoRefreshEvent) {
        // Its result goes to getUserInfoSuccess, which updates the account view and the globals.
        mAccountPresenter.getUserInfo()
    }

    /**
     * 刷新答题信息
     * @param event RefreshSubjectInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSubjectInfoEvent(event: RefreshSubjectInfoEvent) {
        mPresenter.getSubjectInfo()
        // The flag makes the resulting info callback post RefreshTaskInfoEvent.
        isRefreshTask = true
    }

    /**
     * 播放音效
     * @param name 音效名称
     */
    fun playVoice(name: String) {
        // Each call uses its own MediaPlayer on an asset file descriptor. The player is released
        // when playback completes, or when opening or preparing throws IOException. The descriptor
        // may be closed once setDataSource returns.
        val mp = MediaPlayer()
        val am = resources.assets
        try {
            val afd = am.openFd(name)
            try {
                mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            } finally {
                afd.close()
            }
            mp.setOnCompletionListener { it.release() }
            mp.prepare()
            mp.start()
        } catch (e: IOException) {
            mp.release()
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns a new fragment with an empty arguments bundle.
         */
        fun getInstance(): SubjectFragment {
            return SubjectFragment().apply {
                val bundle = Bundle()
                arguments = bundle
            }
        }
    }

    /**
     * Keeps NewerWithdrawDialog to one showing per fragment instance.
     */
    private var isDisplayNewer = false
}
