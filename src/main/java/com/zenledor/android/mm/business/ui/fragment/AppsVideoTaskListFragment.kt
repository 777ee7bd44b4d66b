/*
 * Shows a pull-to-refresh list of video tasks fetched through VideoTaskPresenter. For each task
 * the user can either claim a finished task's reward or watch a rewarded video from one of four ad
 * SDKs, chosen by the task's adsense brand. In every SDK path a rewarded or completed view calls
 * uploadVideoRecord and closing the ad reloads the list, so the adapter is only ever refilled from
 * the presenter's reply. A CountDownTimer, started from the list's next value, writes the
 * remaining time into a TextView and reloads the list when it runs out. The presenter is attached
 * in initData and detached in onDestroyView, and one loading dialog is shared by every request
 * path.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.app.Activity
import android.os.CountDownTimer
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sigmob.windad.WindAdError
import com.sigmob.windad.WindAds
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest
import com.sigmob.windad.rewardedVideo.WindRewardInfo
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.VideoTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskPacketBean
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.VideoTaskListBean
import com.zenledor.android.mm.business.mvp.model.bean.event.UserInfoRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.VideoTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsVideoTaskListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager

import java.text.DecimalFormat

import kotlin.random.Random

import mobi.oneway.export.Ad.OWRewardedAd
import mobi.oneway.export.AdListener.OWRewardedAdListener
import mobi.oneway.export.enums.OnewayAdCloseType
import mobi.oneway.export.enums.OnewaySdkError

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the View of VideoTaskContract; the presenter reports results back through the overridden
 * success and failure callbacks below.
 */
class AppsVideoTaskListFragment : BaseFragment(), VideoTaskContract.View {
    override fun getLayoutID(): Int {
        return R.layout.fragment_video_task
    }

    /**
     * Created on first use; initData attaches it to this fragment before each list request so the
     * callbacks reach this view.
     */
    internal val mPresenter by lazy { VideoTaskPresenter() }
    private val mAdapter = AppsVideoTaskListAdapter()

    /**
     * Non-null only while a countdown is running; getVideoTaskListSuccess uses null to decide
     * whether to start a new one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Created by checkAndShowLoading only while this field is null and reused afterwards; each of
     * the four presenter callbacks hides it.
     */
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Keeps a reference to the last OneWay ad after showOneWayVideo returns.
     */
    private var mOwRewardedAd: OWRewardedAd? = null
    /**
     * Held as a field because the GDT listener reads the ad back from here to show or reload it.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
        // The Sigmob permission request is made when the view is set up, before any Sigmob ad can
        // be loaded from a tap.
        WindAds.requestPermission(activity as Activity)
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh simply reruns initData, which shows the loading dialog again and
        // refetches the whole list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }
        })
        // Load-more is turned off because each request returns the full task list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Shown by the adapter when setNewData receives an empty list.
        mAdapter.emptyView = ViewUtil.generateEmptyView("没有任务")
        // A tap either claims the reward or plays an ad; taps on tasks without adsense, or with a
        // brand other than 1, 2, 7 or 11, do nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            val video = mAdapter.data[position] as VideoTaskListBean
            // 可以领取奖励
            if (video.current >= video.total) {
                // Reached when progress has met the target, e.g. current 3 of total 3; the result
                // arrives in receiveVideoRewardSuccess.
                mPresenter.receiveVideoReward(video.id)
            } else {
                // 无task
                video.adsense ?: return@setOnItemClickListener

                // 按广告来源选择视频平台
                when (video.adsense.brand) {
                    1 -> showCsjVideo(video.adsense.adid, video)
                    2 -> showGdtVideo(video.adsense.adid, video)
                    7 -> showSigmobVideo(video.adsense.adid, video)
                    11 -> showOneWayVideo(video.adsense.adid, video)
                }
            }
        }
    }

    /**
     * Also called by pull-to-refresh, so attach runs on every refresh, always before the request
     * so the reply has a view to report to.
     */
    override fun initData() {
        checkAndShowLoading()
        mPresenter.attach(this)
        mPresenter.getVideoTaskList()
    }

    /**
     * With null data only the loading and refresh states are cleared and the list stays as it was.
     * The countdown starts only when none is running, so later refreshes do not reset it; e.g.
     * next equal to now plus 90 seconds starts a 90-second countdown.
     */
    override fun getVideoTaskListSuccess(data: VideoTaskBean?) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(requireView().findViewById(R.id.refreshLayout))

        data?.let {
            mAdapter.setNewData(it.list)
            if (countDownTimer == null) {
                // 开启倒计时
                startTime(it.next - System.currentTimeMillis() / 1000)
            }
        }
    }

    /**
     * Refetches the list so the claimed task shows its new state, and posts UserInfoRefreshEvent
     * so other EventBus subscribers reload user data.
     */
    override fun receiveVideoRewardSuccess(data: DayTaskPacketBean?) {
        hideLoading(mLoadingDialog)
        data?.let {
            ActivityUtils.getTopActivity()
        }

        // 刷新视频列表
        mPresenter.getVideoTaskList()
        // 刷新用户红包信息
        EventBus.getDefault().post(UserInfoRefreshEvent())
    }

    /**
     * Clears both loading indicators so a failed request does not leave the dialog or the refresh
     * header showing.
     */
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(requireView().findViewById(R.id.refreshLayout))
    }

    /**
     * Reloads the list so the watched video's progress count appears; the loading dialog is hidden
     * here.
     */
    override fun uploadVideoRecordSuccess() {
        mPresenter.getVideoTaskList()
        hideLoading(mLoadingDialog)
    }

    /**
     * Shows the existing dialog if it is hidden and returns early; a new dialog is created and
     * stored only when the field is null.
     */
    private fun checkAndShowLoading() {
        mLoadingDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
            return@checkAndShowLoading
        }
        mLoadingDialog = showLoading(this)
    }

    /**
     * Loads a CSJ rewarded video sized to the full screen, passes the current user's invitation
     * code to the ad slot, and shows it from the top activity as soon as it loads.
     */
    private fun showCsjVideo(adid: String, bean: VideoTaskListBean) {
        val csjSdk = TTAdSdk.getAdManager().createAdNative(ActivityUtils.getTopActivity())
        csjSdk.loadRewardVideoAd(CsjAdManager.createAdSlot(adid,
                BusinessConstants.sCurrentUserInvitationCode,
                imageWidth = ScreenUtils.getScreenWidth(), imageHeight = ScreenUtils.getScreenHeight()),
                object : TTAdNative.RewardVideoAdListener {
                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                        ad?.let { s ->
                            s.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                                override fun onAdShow() {
                                    // 视频播放页展示回调
                                    showAdToast()
                                }

                                override fun onAdVideoBarClick() {
                                    //视频广告的点击回调
                                }

                                override fun onAdClose() {
                                    //视频广告的关闭回调
                                    mPresenter.getVideoTaskList()
                                }

                                override fun onVideoComplete() {
                                    //视频广告播放完毕的回调
                                }

                                override fun onVideoError() {
                                    //视频广告素材加载失败的回调
                                    ToastUtil.showToast("暂无视频，请先体验其他任务")
                                }

                                // Only a verified reward records the view; the new count then
                                // appears through uploadVideoRecordSuccess, while onAdClose
                                // reloads the list separately.
                                override fun onRewardVerify(verified: Boolean, amount: Int, name: String?, code: Int, message: String?) {
                                    if (verified) {
                                        mPresenter.uploadVideoRecord(bean.id)
                                    } else {
                                        ToastUtil.showToast("视频播放出错，请重新观看")
                                    }
                                }

                                override fun onSkippedVideo() {
                                }

                            })
                            // Shown immediately on load instead of waiting for
                            // onRewardVideoCached, which only logs.
                            s.showRewardVideoAd(ActivityUtils.getTopActivity())
                        } ?: ToastUtil.showToast("暂无视频，请先体验其他任务")
                    }

                    override fun onRewardVideoCached() {
                        LogUtil.i("csj reward video is cached")
                    }

                    override fun onError(code: Int, msg: String?) {
                        ToastUtil.showToast("暂无视频，请先体验其他任务")
                    }
                })
    }

    /**
     * The ad is created and loaded here; onADLoad then decides whether to show it.
     */
    private fun showGdtVideo(adid: String, bean: VideoTaskListBean) {
        rewardVideoAD = RewardVideoAD(ActivityUtils.getTopActivity(), adid, object : RewardVideoADListener {
            override fun onADLoad() {
                // Shows only if this ad has not been shown and more than 1000 ms remain before its
                // expiry on the elapsedRealtime clock; otherwise it starts another load, whose
                // result comes back through onADLoad.
                if (!rewardVideoAD!!.hasShown() && SystemClock.elapsedRealtime() < rewardVideoAD!!.getExpireTimestamp() - 1000) {
                    rewardVideoAD!!.showAD()
                } else {
                    rewardVideoAD!!.loadAD()
                }
            }

            override fun onVideoCached() {
            }

            override fun onADShow() {
                showAdToast()
            }

            override fun onADExpose() {
            }

            // GDT reports the reward through this callback, so the view is recorded here rather
            // than on close.
            override fun onReward() {
                mPresenter.uploadVideoRecord(bean.id)
            }

            override fun onADClick() {
            }

            override fun onVideoComplete() {
            }

            override fun onADClose() {
                //视频广告的关闭回调
                mPresenter.getVideoTaskList()
            }

            override fun onError(adError: AdError) {
                ToastUtil.showToast("暂无视频，请先体验其他任务")
            }
        })
        rewardVideoAD!!.loadAD()
    }

    /**
     * Uses Sigmob's shared instance, requests an ad for this placement with the invitation code,
     * and shows it once loaded.
     */
    private fun showSigmobVideo(adid: String, bean: VideoTaskListBean) {
        val windRewardedVideoAd = WindRewardedVideoAd.sharedInstance()
        val request = WindRewardAdRequest(adid, BusinessConstants.sCurrentUserInvitationCode, null)

        windRewardedVideoAd.loadAd(activity as Activity, request)
        windRewardedVideoAd.setWindRewardedVideoAdListener(object : WindRewardedVideoAdListener {
            override fun onVideoAdLoadSuccess(placementId: String) {
                try {
                    // Shows only when the SDK reports the placement ready; an
                    // IllegalArgumentException from show is printed and the ad is not shown.
                    if (windRewardedVideoAd.isReady(request.placementId)) {
                        windRewardedVideoAd.show(activity as Activity, request)
                    }
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }

            override fun onVideoAdPreLoadSuccess(placementId: String) {
                //视频预加载成功
            }

            override fun onVideoAdPreLoadFail(placementId: String) {
                //视频预加载失败
            }

            override fun onVideoAdLoadError(windAdError: WindAdError, placementId: String) {
                ToastUtil.showToast("暂无视频，请先体验其他任务")
            }

            override fun onVideoAdPlayStart(placementId: String) {
                //激励视频开始播放
                showAdToast()
            }

            override fun onVideoAdPlayError(windAdError: WindAdError, placementId: String) {
                //激励视频播放出现错误。
                ToastUtil.showToast("暂无视频，请先体验其他任务")
            }

            override fun onVideoAdPlayEnd(placementId: String?) {
                //激励视频播放结束。
            }

            // Records the view only when the reward info marks the video complete, but reloads the
            // list on every close.
            override fun onVideoAdClosed(windRewardInfo: WindRewardInfo, placementId: String) {
                //激励视频被关闭
                if (windRewardInfo.isComplete) {
                    mPresenter.uploadVideoRecord(bean.id)
                }
                mPresenter.getVideoTaskList()
            }

            override fun onVideoAdClicked(placementId: String) {
                //激励视频被点击
            }
        })
    }

    /**
     * Builds a OneWay rewarded ad whose listener shows it when ready and records the view only on
     * a completed finish.
     */
    private fun showOneWayVideo(adid: String, bean: VideoTaskListBean) {
        // Declared lateinit so the listener, created in the same expression as the ad, can refer
        // to it.
        lateinit var ad: OWRewardedAd
        ad = OWRewardedAd(activity as Activity, adid, object : OWRewardedAdListener {
            override fun onAdReady() {
                // This shows the ad created by this call of showOneWayVideo.
                ad.show(activity as Activity)
            }

            override fun onAdClose(placementId: String?, closeType: OnewayAdCloseType?) {
                //视频广告的关闭回调
                mPresenter.getVideoTaskList()
            }

            override fun onAdShow(placementId: String?) {
                showAdToast()
            }

            override fun onSdkError(onewaySdkError: OnewaySdkError?, placementId: String?) {
                ToastUtil.showToast("暂无视频，请先体验其他任务")
            }

            override fun onAdFinish(placementId: String?, closeType: OnewayAdCloseType?, feedType: String?) {
                // Any other close type leaves the record unsent.
                if (closeType == OnewayAdCloseType.COMPLETED) {
                    mPresenter.uploadVideoRecord(bean.id)
                }
            }

            override fun onAdClick(placementId: String?) {
            }
        })
        ad.loadAd()
        mOwRewardedAd = ad
    }

    /**
     * Centred long toast whose text comes from nextInt(10), values 0 to 9, so the first hint
     * appears on about one show in ten and the other hint otherwise.
     */
    internal fun showAdToast() {
        val text = if (Random.nextInt(10) == 6) "点击查看详情即可完成任务" else "观看30秒视频即可完成任务"
        val toast = Toast.makeText(ActivityUtils.getTopActivity(), text, Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * Cancels the timer before detaching so no tick or finish callback reaches a detached
     * presenter or a destroyed view.
     */
    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        mPresenter.detach()
        super.onDestroyView()
    }

    /**
     * between is in seconds; any running timer is cancelled first so only one timer updates the
     * label.
     */
    private fun startTime(between: Long) {
        countDownTimer?.cancel()

        // Ticks once a second; the extra 5 ms keeps the first tick's floor division at between,
        // e.g. 90005 ms gives 90 seconds, shown as 00小时01分30秒, rather than 89.
        countDownTimer = object : CountDownTimer(between * 1000 + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                //nextSeconds 秒
                val nextSeconds = millisUntilFinished / 1000
                if (requireView().findViewById<TextView>(R.id.tv_next_time) != null) {
                    requireView().findViewById<TextView>(R.id.tv_next_time).text = cal(nextSeconds.toInt())
                }
            }

            // Reloads the list and clears the field, so the next getVideoTaskListSuccess starts a
            // new countdown from the new next value.
            override fun onFinish() {
                //更新红包状态
                mPresenter.getVideoTaskList()
                countDownTimer?.cancel()
                countDownTimer = null
            }
        }.start()
    }


    /**
     * 由 second 计算分时秒
     */
    internal fun cal(second: Int): String {
        var hour = 0
        var minute = 0
        var sec = 0

        // Seconds left over after whole hours, e.g. 3725 gives 125.
        val b = second % 3600

        //小时
        if (second >= 3600) {
            // For 3725 this gives hour 1, then 125 gives minute 2 and sec 5; a remainder below 60
            // goes straight into sec.
            hour = second / 3600

            if (b != 0) {
                if (b >= 60) {
                    minute = b / 60
                    val s = b % 60
                    if (s != 0) {
                        sec = s
                    }
                } else {
                    sec = b
                }
            }
        } else {
            // Below one hour the hour stays 0; e.g. 125 gives minute 2 and sec 5, and 59 gives
            // minute 0 and sec 59.
            minute = second / 60
            val s = second % 60
            if (s != 0) {
                sec = s
            }
        }

        // Pads each part to two digits, so 3725 formats as 01小时02分05秒 after the prefix.
        val df = DecimalFormat("00")
        return "本时段剩余时间" + df.format(hour.toLong()) + "小时" +
                df.format(minute.toLong()) + "分" +
                df.format(sec.toLong()) + "秒"
    }
}
