/*
 * Shows a dialog that cannot be cancelled, with two daily withdrawal tiers, and serves as the view
 * for EveryWithdrawPresenter. Creating the dialog attaches the presenter and requests the tier
 * data. getEveryWithdrawInfoSuccess stores the first two list items and paints each tier's
 * progress, label and button, and starts a countdown for any received tier that still has time
 * left. The click handlers decide what to do by reading back the text those renders wrote, so
 * rendering and clicks must agree on the label strings. A successful receive shows a
 * SubjectPanelDialog and refetches, which repaints both tiers.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.EveryWithdrawContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawInfoItem
import com.zenledor.android.mm.business.mvp.model.bean.receiveEveryWithdrawBean
import com.zenledor.android.mm.business.mvp.presenter.EveryWithdrawPresenter

import java.text.DecimalFormat

/**
 * *************************************************************************************************
 *
 *
 * @Desc 每日提现弹窗
 * *************************************************************************************************
 */
class EveryWithdrawDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent), EveryWithdrawContract.View {

    /**
     * Created on first use in initViews; the same instance serves the first fetch, the receive
     * calls and the refetch after a receive.
     */
    private val mPresenter: EveryWithdrawPresenter by lazy{ EveryWithdrawPresenter() }
    /**
     * Last tier data from the presenter; null until the first successful fetch, which is also when
     * mItem1 and mItem2 are set.
     */
    private var mData: WithdrawInfoBean? = null
    private var mItem1: WithdrawInfoItem?  = null
    private var mItem2: WithdrawInfoItem? = null
    /**
     * Recreated on each successful receive; only the listener's "领取" commit dismisses it.
     */
    private var mPanelDialog: SubjectPanelDialog? = null
    /**
     * One timer per tier; each start cancels the earlier timer for that tier, and the close icon
     * cancels both.
     */
    var countDownTimer: CountDownTimer? = null
    var countDownTimer2: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Neither back nor an outside touch closes the dialog, so the close icon is the only exit
        // that also stops the timers.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_every_withdraw_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Window changes are wrapped so that a failure is only logged and the dialog still
            // shows.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        // Attaches only if not already attached, so a second initViews call does not attach twice.
        if(!mPresenter.isViewAttached){
            mPresenter.attach(this)
        }
        // The fetch is sent before the listeners are set; until it answers, mItem1 and mItem2 are
        // null and taps do nothing.
        mPresenter.getEveryWithdrawInfo()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            countDownTimer?.cancel()
            countDownTimer2?.cancel()
            dismiss()
        }
        // State is read from the rendered text: "未完成" in the price field means the goal is not
        // met, a button label containing "提现" (including the countdown form) means it can be acted
        // on, and any other label, such as an empty one, gives the timed-out toast. For
        // todayCorrectTimes 3 and conditions 5, the toast asks for 2 more.
        findViewById<TextView>(R.id.tv_withdraw1).setOnClickListener {
            if (mItem1 != null) {
                if(findViewById<TextView>(R.id.tv_price1).text == "未完成"){
                    ToastUtil.showToast("继续答对${mItem1!!.conditions - mData!!.todayCorrectTimes}道题，可以提现哦")
                }else if(findViewById<TextView>(R.id.tv_withdraw1).text.toString().contains("提现")){
                    // An unreceived tier whose goal is met sends a receive request with the tier's
                    // num. A received tier opens the withdraw center only while its fetched
                    // surplusTime is positive.
                    if(!mItem1!!.receive && mData!!.todayCorrectTimes >= mItem1!!.conditions){
                        mPresenter.receiveEveryWithdraw(mItem1!!.num)
                    }else if(mItem1!!.receive){
                        if(mItem1!!.surplusTime > 0){
                            ARouter.getInstance().build("/business/WithdrawCenterActivity").navigation(context)
                        }
                    }
                }else {
                    // Reached when the label was cleared, either because surplusTime was not
                    // positive at render or because the countdown finished.
                    ToastUtil.showToast("已超时")
                }
            }
        }
        // Same rules as tier one, using mItem2 and the tier-two views.
        findViewById<TextView>(R.id.tv_withdraw2).setOnClickListener {
            if (mItem2 != null) {
                if(findViewById<TextView>(R.id.tv_price2).text == "未完成"){
                    ToastUtil.showToast("继续答对${mItem2!!.conditions - mData!!.todayCorrectTimes}道题，可以提现哦")
                }else if(findViewById<TextView>(R.id.tv_withdraw2).text.toString().contains("提现")){
                    if(!mItem2!!.receive && mData!!.todayCorrectTimes >= mItem2!!.conditions){
                        mPresenter.receiveEveryWithdraw(mItem2!!.num)
                    }else if(mItem2!!.receive){
                        if(mItem2!!.surplusTime > 0){
                            ARouter.getInstance().build("/business/WithdrawCenterActivity").navigation(context)
                        }
                    }
                }else {
                    ToastUtil.showToast("已超时")
                }
            }
        }
    }


    /**
     * Null data or a list with fewer than two items leaves the views as they were; items past
     * index 1 are ignored.
     */
    override fun getEveryWithdrawInfoSuccess(data: WithdrawInfoBean?) {
        if (data != null) {
            mData = data
            if (data.list.size >= 2) {
                val item = data.list[0]
                mItem1 = item
                // Both tiers show the same todayCorrectTimes against their own conditions, for
                // example "3" and "/5".
                findViewById<TextView>(R.id.tv_process1).text = "${data.todayCorrectTimes}"
                findViewById<TextView>(R.id.tv_finish1).text = "/${item.conditions}"

                // Three states: unreceived and met shows "待提现" with a "提现" button; unreceived and
                // unmet shows "未完成" with an empty button; received shows the price followed by
                // "元".
                if(!item.receive){
                    if(data.todayCorrectTimes >= item.conditions){
                        findViewById<TextView>(R.id.tv_price1).text = "待提现"
                        findViewById<TextView>(R.id.tv_withdraw1).text = "提现"
                        findViewById<TextView>(R.id.tv_withdraw1).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal2)
                    }else{
                        findViewById<TextView>(R.id.tv_price1).text = "未完成"
                        findViewById<TextView>(R.id.tv_withdraw1).text = ""
                        findViewById<TextView>(R.id.tv_withdraw1).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal3)
                    }
                }else{
                    findViewById<TextView>(R.id.tv_price1).text = "${item.price}元"
                    findViewById<TextView>(R.id.tv_withdraw1).text = "提现"
                    findViewById<TextView>(R.id.tv_withdraw1).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal2)
                    // A positive surplusTime is counted down on the button. Otherwise the button
                    // is emptied and given the withdrawal4 background, which the click handler
                    // treats as timed out.
                    if(item.surplusTime > 0){
                        startTime(item.surplusTime.toLong(), findViewById<TextView>(R.id.tv_withdraw1))
                    }else{
                        findViewById<TextView>(R.id.tv_withdraw1).text = ""
                        findViewById<TextView>(R.id.tv_withdraw1).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal4)
                    }
                }

                // Tier two repeats the tier-one rendering with its own views and startTime2.
                val item2 = data.list[1]
                mItem2 = item2
                findViewById<TextView>(R.id.tv_process2).text = "${data.todayCorrectTimes}"
                findViewById<TextView>(R.id.tv_finish2).text = "/${item2.conditions}"

                if(!item2.receive){
                    if(data.todayCorrectTimes >= item2.conditions){
                        findViewById<TextView>(R.id.tv_price2).text = "待提现"
                        findViewById<TextView>(R.id.tv_withdraw2).text = "提现"
                        findViewById<TextView>(R.id.tv_withdraw2).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal2)
                    }else{
                        findViewById<TextView>(R.id.tv_price2).text = "未完成"
                        findViewById<TextView>(R.id.tv_withdraw2).text = ""
                        findViewById<TextView>(R.id.tv_withdraw2).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal3)
                    }
                }else{
                    findViewById<TextView>(R.id.tv_price2).text = "${item2.price}元"
                    findViewById<TextView>(R.id.tv_withdraw2).text = "提现"
                    findViewById<TextView>(R.id.tv_withdraw2).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal2)
                    if(item2.surplusTime > 0){
                        startTime2(item2.surplusTime.toLong(), findViewById<TextView>(R.id.tv_withdraw2))
                    }else{
                        findViewById<TextView>(R.id.tv_withdraw2).text = ""
                        findViewById<TextView>(R.id.tv_withdraw2).setBackgroundResource(R.drawable.popup_reward_btn_withdrawal4)
                    }
                }
            }
        }
    }

    /**
     * Runs the countdown on the given button. Starting again after a refetch replaces the running
     * timer instead of adding a second one.
     */
    private fun startTime(between: Long, tv: TextView) {
        val format = DecimalFormat("00")
        countDownTimer?.cancel()
        // surplusTime is in seconds. The extra 5 ms keeps integer division from losing a second to
        // tick jitter. For 90 s, the first tick has millisUntilFinished = 90005, which shows
        // "提现(01:30)". Hours are not shown: 3661 s shows as 01:01.
        countDownTimer = object : CountDownTimer(between*1000+5,1000){
            override fun onTick(millisUntilFinished: Long) {
                tv.text = "提现(${format.format(millisUntilFinished/1000/60%60)}:${format.format(millisUntilFinished/1000%60)})"
            }

            // Empties the label so the next click falls to the timed-out branch, then drops the
            // timer reference.
            override fun onFinish() {
                tv.text = ""
                tv.setBackgroundResource(R.drawable.popup_reward_btn_withdrawal4)
                countDownTimer?.cancel()
                countDownTimer = null
            }

        }.start()
    }

    /**
     * Same as startTime, but owns countDownTimer2 for tier two.
     */
    private fun startTime2(between: Long, tv: TextView) {
        val format = DecimalFormat("00")
        countDownTimer2?.cancel()
        countDownTimer2 = object : CountDownTimer(between*1000+5,1000){
            override fun onTick(millisUntilFinished: Long) {
                tv.text = "提现(${format.format(millisUntilFinished/1000/60%60)}:${format.format(millisUntilFinished/1000%60)})"
            }

            override fun onFinish() {
                tv.text = ""
                tv.setBackgroundResource(R.drawable.popup_reward_btn_withdrawal4)
                countDownTimer2?.cancel()
                countDownTimer2 = null
            }

        }.start()
    }


    /**
     * Null data does nothing. Otherwise the amount is shown in a new panel dialog and the tiers
     * are refetched, so the received tier repaints with its price and countdown.
     */
    override fun receiveEveryWithdrawSuccess(data: receiveEveryWithdrawBean?) {
        if(data != null){
            val listener = object : SubjectPanelDialog.OnBtnClickListener{
                override fun commit(content: String) {
                    if(content == "领取"){
                        mPanelDialog?.dismiss()
                    }
                }
            }
            mPanelDialog = SubjectPanelDialog(context,listener)
            mPanelDialog?.show()
            mPanelDialog?.fillData("${data.price}")
            mPresenter.getEveryWithdrawInfo()
        }
    }

    /**
     * Any presenter failure is only shown as a toast; the views keep their last state.
     */
    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }


}
