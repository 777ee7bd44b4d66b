/*
 * Shows the detail screen for one high-value task. The task bean passed in the intent supplies the
 * id, the presenter loads the detail data, and its success callback fills a header view, a step
 * list and the bottom bar. Claiming or abandoning the task shows a loading dialog and calls the
 * presenter. On success it updates the shared going-task record in BusinessConstants and posts
 * refresh events. When the loaded task state is 1, a countdown of the remaining seconds replaces
 * the claim button with the in-progress bar until time runs out.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.HighTaskDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.event.FinishEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HighTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.HighTaskDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.HighTaskDetailAdapter
import com.zenledor.android.mm.business.widgets.combinates.HighTaskDetailLayout
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_high_task_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 高额任务 - 详情
 */
@Route(path = "/business/HighTaskDetailActivity")
class HighTaskDetailActivity : BaseActivity(), HighTaskDetailContract.View {

    /**
     * Holds the one running countdown so a reload can cancel it before starting another, and
     * onDestroy can stop it.
     */
    @JvmField
    var countDownTimer: CountDownTimer? = null

    private val mPresenter: HighTaskDetailPresenter by lazy { HighTaskDetailPresenter() }

    private val mAdapter: HighTaskDetailAdapter by lazy { HighTaskDetailAdapter() }

    /**
     * Read lazily from the intent extra on first use, so a missing extra makes this non-null cast
     * throw at that moment rather than at launch.
     */
    private val mBean: AppsHighTaskBean by lazy { intent.getSerializableExtra("high_task_detail_in_param_key") as AppsHighTaskBean }

    /**
     * Null until the first successful detail load; the claim and submit handlers do nothing while
     * it is null.
     */
    private var mDataBean: HighTaskDetailBean? = null

    private var mHeaderView: HighTaskDetailLayout? = null

    /**
     * Created by the first showLoadingDialog call and reused for every later request on this
     * screen.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID(): Int = R.layout.activity_high_task_detail

    override fun initView() {
        setupBars()

        // Runs before initData, so the header already exists when onLoadDetailInfoSuccess tries to
        // fill it.
        initRecyclerView()

        // 找我们客服
        tv_question.setOnClickListener {
            // Opens the customer-service chat with the current user's invitation code as the
            // customized id.
            val intent = MQIntentBuilder(this@HighTaskDetailActivity)
                .setCustomizedId(BusinessConstants.sCurrentUserInvitationCode)
                .build()
            this@HighTaskDetailActivity.startActivity(intent)
        }

        // 领取任务
        tv_apply.setOnClickListener {
            if (mDataBean == null || mBean == null) {
                return@setOnClickListener
            }

            showLoadingDialog()
            // The audit duration comes from the loaded detail, which is why the detail bean must
            // be present first; the result arrives through onReceiveTaskSuccess or onFailed.
            mPresenter.receiveTask(
                mBean.id,
                mBean.name,
                mBean.award,
                mBean.logo,
                mDataBean!!.task.audit_duration
            )
        }

        // 提交任务
        ll_submit.setOnClickListener {
            if (mDataBean != null) {
                // Hands the whole loaded detail bean to the submit screen.
                ARouter.getInstance()
                    .build("/business/HighTaskSubmitActivity")
                    .withSerializable("high_task_submit_in_param_key", mDataBean)
                    .navigation(this)
            }
        }

        // 放弃任务
        tv_cancel.setOnClickListener {
            if (mBean == null) {
                return@setOnClickListener
            }

            showLoadingDialog()
            // Both onCancelTaskSuccess and onFailed hide the dialog shown here.
            mPresenter.cancelTask(mBean.id)
        }
    }

    private fun initRecyclerView() {
        this.rv_high.adapter = this.mAdapter
        this.rv_high.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        mHeaderView = HighTaskDetailLayout(this@HighTaskDetailActivity)
        // The header sits inside the adapter, so it scrolls together with the step rows.
        this.mAdapter.addHeaderView(mHeaderView)
    }
    
    private fun setupBars() {
        // A white bar with light mode gives dark status icons, and the top margin keeps rl_bar
        // below the status bar.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)
        BarUtils.setStatusBarLightMode(this, true)

        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "高额任务"
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.top_icon_back),
            null,
            null,
            null
        )
        tv_back.setOnClickListener { finish() }
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
    }

    override fun initData() {
        // Attaching before loading lets the presenter deliver callbacks to this view; this method
        // also runs again after a successful claim.
        mPresenter.attach(this)
        // 拿详细信息
        if (mBean != null) {
            mPresenter.loadDetailInfo(mBean.id)
        }
    }

    /**
     * 放弃任务成功回调
     */
    override fun onCancelTaskSuccess() {
        hideLoading(mLoadingDialog)
        // Abandoning clears the shared record of the task in progress.
        BusinessConstants.mGoingBean = null
        ToastUtil.showToast("任务放弃成功")
        finish()
        EventBus.getDefault().post(HighTaskRefreshEvent())
    }

    override fun onReceiveTaskSuccess() {
        hideLoading(mLoadingDialog)

        // 记了一下进行中的数据呀
        BusinessConstants.mGoingBean = mBean
        ToastUtil.showToast("任务领取成功")
        EventBus.getDefault().post(HighTaskRefreshEvent())
        // After these events, initData reloads the detail so the state-1 branch shows the
        // countdown.
        EventBus.getDefault().post(HomeRefreshEvent())

        // 重新进一下数据
        initData()
    }

    /**
     * 拿了详情数据的成功回调
     */
    override fun onLoadDetailInfoSuccess(data: HighTaskDetailBean?) {
        // A null result leaves the screen as it was.
        if (data == null) {
            return
        }

        mDataBean = data

        // Each step of the task becomes one row below the header.
        mAdapter.setNewData(data.step)

        // fill data to header
        if (mHeaderView != null) {
            mHeaderView!!.fillData(data, mBean.guide)
        }

        // 处理底部的 layout
        if (mBean != null && mDataBean!!.task.state == 1) {
            // State 1 is handled as in progress: the task is recorded as going, and the claim
            // button gives way to the in-progress bar.
            BusinessConstants.mGoingBean = mBean
            ll_apply.visibility = View.VISIBLE
            tv_apply.visibility = View.GONE
            // Cancelling any earlier timer stops a reload from leaving two timers writing to
            // tv_time.
            if (countDownTimer != null && countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            // surplusTime is passed as the remaining seconds.
            startTime(mDataBean!!.surplusTime)
        }
    }

    override fun onFailed(msg: String) {
        // Only this exact message closes the screen and refreshes the task list; any other message
        // just shows a toast.
        if ("请求接口失败" == msg) {
            finish()
            EventBus.getDefault().post(HighTaskRefreshEvent())
        }
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    private fun showLoadingDialog() {
        // An existing dialog is reused and shown only if hidden, so repeated taps don't stack
        // dialogs.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
            return
        }

        mLoadingDialog = showLoading(this@HighTaskDetailActivity)
    }

    /**
     * 开始倒记时，更改页面状态。
     */
    private fun startTime(between: Int) {
        // Zero or negative time keeps the current bottom layout and starts no timer.
        if (between <= 0) {
            return
        }

        ll_apply.visibility = View.VISIBLE
        tv_apply.visibility = View.GONE

        val formatter = DecimalFormat("00")

        // The extra 5 ms keeps the first tick at the full count: with 90 seconds the total is
        // 90005, so a tick slightly under that still divides to 90.
        object : CountDownTimer(between * 1000L + 5, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Example: s = 3725 gives hours 01, minutes 3725/60%60 = 02, seconds 3725%60 = 05,
                // shown as 01:02:05.
                val s = millisUntilFinished / 1000

                val hours = formatter.format(s / 3600)
                val minutes = formatter.format(s / 60 % 60)
                val seconds = formatter.format(s % 60)
                this@HighTaskDetailActivity.tv_time.text = "(任务剩余时间：$hours:$minutes:$seconds)"
            }

            override fun onFinish() {
                // When time runs out, the claim button comes back.
                ll_apply.visibility = View.GONE
                tv_apply.visibility = View.VISIBLE

                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                }
            }
        }.apply {
            // Stored before start so that a later reload or onDestroy can cancel it.
            countDownTimer = this
            this.start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: FinishEvent) {
        finish()
        EventBus.getDefault().post(HighTaskRefreshEvent())
        EventBus.getDefault().post(HomeRefreshEvent())
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no further onTick runs for this activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }
}
