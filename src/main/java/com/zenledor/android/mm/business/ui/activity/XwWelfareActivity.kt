/*
 * Shows the reward entries of one welfare activity and lets the user claim them, keyed by the ad
 * id in the XwInfoBean from the launch intent. initData attaches the presenter and requests the
 * list. The presenter answers through getXwWelfareSuccess, which fills the adapter, or through
 * onFailed, which shows the message as a toast. Tapping a claimable row calls receiveWelfare, and
 * receiveWelfareSuccess reloads the list. Separately, TaskReward events from EventBus are logged
 * to analytics and, while the screen is in front, shown in one reused reward dialog.
 */
package com.zenledor.android.mm.business.ui.activity

import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.mm.business.mvp.contract.XwWelfareContract
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.XwInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.XwWelfareInfo
import com.zenledor.android.mm.business.mvp.presenter.XwWelfarePresenter
import com.zenledor.android.mm.business.ui.adapter.XwWelfareListAdapter
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/business/XwWelfareActivity")
class XwWelfareActivity : BaseActivity(), XwWelfareContract.View {

    /**
     * Created on the first foreground TaskReward and reused after that, so later rewards reset and
     * reshow the same dialog instead of stacking new ones.
     */
    private var mTaskRewardDialog: TaskCompleteDialog? = null

    private val mAdapter = XwWelfareListAdapter()

    val mPresenter: XwWelfarePresenter by lazy {
        XwWelfarePresenter()
    }

    /**
     * Read once, on first access, from the intent extra. Every request sends its
     * ADInfo.baseInfo.adid as a string.
     */
    private val mInfo: XwInfoBean? by lazy {
        intent.getSerializableExtra("xw_detail_in_param_key") as XwInfoBean
    }

    /**
     * Returning true asks BaseActivity to register for EventBus, and onTaskCompleteEvent depends
     * on that registration.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_xw_welfare
    }

    override fun initView() {
        setupBars()
        initRecyclerView()
    }

    /**
     * Paints the status bar and title bar white with dark status icons and moves the title bar
     * below the status bar. The back text doubles as the page title, and tapping it closes the
     * screen.
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar)
                .setBackgroundColor(resources.getColor(R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_back).text = "福利活动奖励"
        findViewById<TextView>(R.id.tv_back)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back)
                        , null, null, null)
        findViewById<TextView>(R.id.tv_back)
                .setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_welfare).layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_welfare).adapter = mAdapter
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无奖励"))
        // Only rows whose astatus is 1, 5 or 7 start a claim. Taps on any other row do nothing.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            if (item.astatus == 1 || item.astatus == 5 || item.astatus == 7) {
                mPresenter.receiveWelfare(item, mInfo!!.ADInfo.baseInfo.adid.toString())
            }
        }
    }

    override fun initData() {
        // The presenter is attached here and detached in onDestroy, and every request made in
        // between goes through it.
        mPresenter.attach(this)
        if (mInfo != null) {
            mPresenter.getXwWelfareList(mInfo!!.ADInfo.baseInfo.adid.toString())
        }
    }

    /**
     * A null result leaves the current list as it is. Otherwise every item gets the activity's
     * image URL as its icon before the adapter's data is replaced.
     */
    override fun getXwWelfareSuccess(data: XwWelfareInfo?) {
        if (data != null) {
            for (item in data.items) {
                item.icon = mInfo!!.ADInfo.baseInfo.imgUrl
            }
            mAdapter.setNewData(data.items)
        }
    }

    override fun receiveWelfareSuccess() {
        ToastUtil.showToast("领取成功，奖励马上到！")
        // After a successful claim the whole list is fetched again, rather than the tapped row
        // being edited in place.
        mPresenter.getXwWelfareList(mInfo!!.ADInfo.baseInfo.adid.toString())
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * Runs on the main thread because it shows a dialog. Each of the four known subtypes logs its
     * own analytics event. The dialog and TaskUtil.removeCompleteTaskRecord run only while the
     * activity is in the foreground, so a reward that arrives in the background is neither shown
     * nor removed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        if (event.subtype == "SUB_TYPE_MINI") {
            MobclickAgent.onEvent(this, "100807")
        }
        if (event.subtype == "SUB_TYPE_CPA") {
            MobclickAgent.onEvent(this, "100607")
        }
        if(event.subtype == "SUB_TYPE_SIGN"){
            MobclickAgent.onEvent(this, "100609")
        }
        if(event.subtype == "SUB_TYPE_CPL"){
            MobclickAgent.onEvent(this, "100707")
        }
        if (isForeground(this)) {
            if (mTaskRewardDialog != null) {
                mTaskRewardDialog?.resetData("", event.income)
                if (mTaskRewardDialog?.isShowing == false) {
                    mTaskRewardDialog?.show()
                }
            } else {
                mTaskRewardDialog = TaskCompleteDialog(this, "", event.income)
                mTaskRewardDialog?.show()
            }
            TaskUtil.removeCompleteTaskRecord(event)
        }
    }

    override fun onDestroy() {
        mPresenter.detach()
        super.onDestroy()
    }
}
