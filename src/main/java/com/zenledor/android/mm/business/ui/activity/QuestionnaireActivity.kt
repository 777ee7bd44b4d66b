/*
 * Shows the user's questionnaires in a list, reloads it on every resume and opens a chosen one in
 * the in-app web page. onResume attaches the presenter and calls getQuestionnaireList on a
 * background thread, and the results come back through the View callbacks, which switch to the UI
 * thread. Task rewards arrive as EventBus events on the main thread and are shown in one reused
 * dialog, which onDestroy dismisses.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.QuestionnaireContract
import com.zenledor.android.mm.business.mvp.model.bean.Questionnaire
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.presenter.QuestionnairePresenter
import com.zenledor.android.mm.business.ui.adapter.QuestionnaireListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog
import kotlinx.android.synthetic.main.activity_questionnaire.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException
import kotlin.concurrent.thread

/**
 * <pre>
 *     desc   : 问卷调查列表 Activity
 * </pre>
 */
@Route(path = "/business/QuestionnaireActivity")
class QuestionnaireActivity : BaseActivity(), QuestionnaireContract.View {

    private val mPresenter by lazy { QuestionnairePresenter() }

    private val mAdapter by lazy { QuestionnaireListAdapter() }

    /**
     * Null until the first TaskReward event arrives; after that, the same dialog is reused for
     * every later reward.
     */
    private var mTaskRewardDialog: TaskCompleteDialog? = null

    /**
     * Returning true enables the EventBus subscription that onTaskCompleteEvent depends on.
     */
    override fun useEventBus() = true

    override fun getLayoutID() = R.layout.activity_questionnaire

    override fun initData() {
    }

    override fun initView() {

        setupBars()
        initRecyclerView()
    }


    /**
     * The status bar is painted white with dark icons, and the title bar is pushed down by the
     * status-bar height so the two don't overlap.
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.text = "问卷调查"
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setTextColor(resources.getColor(R.color.color_333333))

        tv_back.setOnClickListener { finish() }
        tv_rule.setOnClickListener {
            ARouter.getInstance()
                    .build("/business/QuestionnaireRuleActivity")
                    .navigation(this)
        }
    }

    private fun initRecyclerView() {
        rv_questionnaire.adapter = mAdapter
        rv_questionnaire.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // 设置空布局
        mAdapter.emptyView = ViewUtil.generateEmptyView("暂无问卷")

        // Appends the invitation code with "&", which assumes the url already has a query, so a
        // url ending in "?id=5" becomes "?id=5&user=" followed by the code.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val questionnaire = mAdapter.data[position] as Questionnaire
            ARouter.getInstance()
                    .build("/business/WebActivity")
                    .withString("web_fragment_url_key",
                            questionnaire.url + "&user=" + BusinessConstants.sCurrentUserInvitationCode)
                    .navigation(this)
        }
    }

    override fun getQuestionnaireListSuccess(data: List<Questionnaire>) {
        // An empty result clears the list, so the empty view is shown.
        // The callback can arrive on the worker thread started in onResume, so the adapter is
        // updated on the UI thread.
        runOnUiThread {
            mAdapter.setNewData(data)
        }
    }

    override fun getQuestionnaireListFailed(msg: String) {
        // Like the success path, this can arrive on the worker thread, where a toast can't be made.
        runOnUiThread { ToastUtil.showToast(msg) }
    }

    /**
     * The reward dialog is dismissed before the activity goes away, so its window isn't left
     * attached to a destroyed activity.
     */
    override fun onDestroy() {
        mTaskRewardDialog?.dismiss()
        super.onDestroy()
        mPresenter.detach()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.attach(this)
        // A fresh thread runs on each resume, so the list is fetched again whenever the user
        // returns, for example from the web page. Only an IOException is caught, and it is
        // reported through the failure callback as a readable message.
        thread {
            try {
                mPresenter.getQuestionnaireList()
            } catch (e: IOException) {
                getQuestionnaireListFailed(NetworkUtil.extractNetworkErrorMsg(e))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        // Repeated rewards update the existing dialog's income instead of stacking new dialogs,
        // and show is called only if the dialog isn't already visible.
        if (mTaskRewardDialog != null) {
            mTaskRewardDialog?.resetData("", event.income)
            if (!mTaskRewardDialog!!.isShowing) {
                mTaskRewardDialog!!.show()
            }
        } else {
            mTaskRewardDialog = TaskCompleteDialog(this, "", event.income)
            mTaskRewardDialog?.show()
        }
    }
}
