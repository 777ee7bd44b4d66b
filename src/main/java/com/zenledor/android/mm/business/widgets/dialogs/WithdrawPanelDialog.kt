/*
 * Runs a spinning-panel draw. A tap on the start view starts the panel animation and asks
 * WithdrawPanelPresenter for a reward. On success, the reward's drawType picks the stop value, and
 * a countdown of about three seconds runs before the panel is told to stop. Two seconds after that
 * stop, a WithdrawRewardDialog shows the reward, and this dialog dismisses itself one second
 * later. The presenters attach only in show(), so the dialog must be shown before a tap can send a
 * request. If the reward dialog reports the continue label, loadVideo plays a rewarded video and
 * reports its events through VideoRecordPresenter.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.VideoRecordContract
import com.zenledor.android.mm.business.mvp.contract.WithdrawPanelContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshSubjectInfoEvent
import com.zenledor.android.mm.business.mvp.presenter.VideoRecordPresenter
import com.zenledor.android.mm.business.mvp.presenter.WithdrawPanelPresenter
import com.zenledor.android.mm.business.web.common.BrAdRewardVideoListener
import com.zenledor.android.mm.business.web.common.BrRewardVideoManager
import com.zenledor.android.mm.business.widgets.combinates.panelView.LuckyWithdrawPanelView
import com.zenledor.android.thirdparties.ad.AdConfig
import kotlinx.android.synthetic.main.layout_withdraw_panel_dialog.*

import org.greenrobot.eventbus.EventBus

/**
 * Implements both contract views so that each presenter delivers its callbacks straight into this
 * dialog, and those callbacks change its views directly.
 */
class WithdrawPanelDialog(context: Context, val listener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent), WithdrawPanelContract.View, VideoRecordContract.View {
    private val mPresenter: WithdrawPanelPresenter by lazy { WithdrawPanelPresenter() }
    private val mRecordPresenter: VideoRecordPresenter by lazy { VideoRecordPresenter() }
    /**
     * Value handed to panView.tryToStop when the countdown ends; it stays 0 when drawType is not
     * 1, 2 or 3.
     */
    private var mStop=0
    /**
     * Latest successful reward; it is read again after the delays, so it is the data the reward
     * dialog shows.
     */
    private var mData: WithdrawPanelRewardBean?=null
    /**
     * Main-looper handler, so the delayed runnables touch views on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var countDownTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.layout_withdraw_panel_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
    

    override fun show() {
        super.show()
        // Both presenters attach together, keyed only on mPresenter's state, so calling show again
        // does not attach them twice.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
            mRecordPresenter.attach(this)
        }
    }

    /**
     * Set when a draw request is sent; it blocks further taps while the request is pending and
     * after it succeeds.
     */
    private var isChou = false

    private fun initViews() {
        tv_withdraw_start.setOnClickListener {
            // Only a failed request resets isChou, so each dialog instance completes at most one draw.
            if (!panView.isGameRunning() && !isChou) {
                isChou = true
                // The animation starts before the request, so the panel spins while the result is
                // awaited.
                findViewById<LuckyWithdrawPanelView>(R.id.panView).startGame()
                mPresenter.receiveWithdrawPanReward()

            }
        }
    }
    override fun receiveWithdrawPanRewardSuccess(data: WithdrawPanelRewardBean?) {
        // A null result starts no countdown and leaves mData and mStop as they were.
        if(data!=null){
            mData=data
            // For example, drawType 2 sets mStop to 0 and drawType 3 sets it to 7; any other value
            // keeps the previous mStop.
            when(mData?.drawType){
                1->mStop=3
                2->mStop=0
                3->mStop=7
            }
            startTime(3)
        }
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
        // The panel is stopped with -1 only if it is still spinning, and clearing isChou allows
        // one more tap.
        if (panView.isGameRunning()) {
            panView.tryToStop(-1)
        }
        isChou = false
    }

    fun startTime(between:Int){
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        // Lasts between*1000+5 ms, for example 3 gives 3005 ms, with ticks every 1000 ms; any
        // running timer is cancelled first, so only one countdown stays live.
        countDownTimer = object : CountDownTimer(between.toLong() * 1000+5, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            // Stops the panel and posts the refresh event, then after 2000 ms updates the item and
            // shows the reward, then 1000 ms later dismisses this dialog.
            override fun onFinish() {
                panView.tryToStop(mStop)
                EventBus.getDefault().post(RefreshSubjectInfoEvent())
                mHandler.postDelayed(Runnable {
                    when(mData?.drawType){
                        1->{
                            // Only drawType 1 marks withdraw_item6 with the price.
                            withdraw_item6.setData(false,mData?.price)
                        }
                    }

                    if(mData !=null){
                        // Built on whichever activity is on top at that moment, not on this
                        // dialog's context.
                        val rewardDialog= WithdrawRewardDialog(ActivityUtils.getTopActivity(),object:WithdrawRewardDialog.OnBtnClickListener{
                            override fun commit(content: String) {
                                when(content){
                                    "继续答题"->{
                                        loadVideo()
                                    }
                                }
                            }
                        })
                        rewardDialog.show()
                        // fillData comes after show because show runs the reward dialog's
                        // onCreate, which inflates the views that fillData writes to.
                        rewardDialog.fillData(mData!!)
                    }
                    mHandler.postDelayed(Runnable {
                        dismiss()
                    },1000)
                },2000)

            }
        }
        countDownTimer?.start()
    }

    interface OnBtnClickListener {
        /**
         * 确定
         */
        fun commit(content: String)
    }
    /**
     * 加载视频
     */
    private fun loadVideo() {
        val adsense = ArrayList<AdConfig>()
        // Keeps only configs whose location is 135; if none match, nothing is loaded.
        for (config in BusinessConstants.adsense) {
            if (config.getLocation() == 135) {
                adsense.add(config)
            }
        }
        if (adsense.size > 0) {
            BrRewardVideoManager(ActivityUtils.getTopActivity(),adsense,object : BrAdRewardVideoListener {
                override fun brAdRewardVideoFailed(channel: String?, msg: String?, adConfig: AdConfig?) {
                    // All three callbacks send 10009 and differ only in the last argument: 2 for
                    // failure, 0 for exposure and 1 for close; a null adConfig throws here.
                    mRecordPresenter.uploadAdData(adConfig!!.getAdid().toLong(), adConfig.brand, 10009, 2)
                }

                override fun brAdRewardVideoExpose(channel: String?, adConfig: AdConfig?) {
                    mRecordPresenter.uploadAdData(adConfig!!.getAdid().toLong(), adConfig.brand, 10009, 0)
                }

                override fun brAdRewardVideoClose(channel: String?, adConfig: AdConfig?) {
                    mRecordPresenter.uploadAdData(adConfig!!.getAdid().toLong(), adConfig.brand, 10009, 1)
                }
            })
        }
    }

}
