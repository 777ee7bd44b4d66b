/*
 * Shows a full-screen, non-cancelable dialog listing daily tasks in a three-column grid, with a
 * progress button for claiming a reward and three links to other task lists. The caller passes the
 * task list and progress counts to fillData. fillData stores the progress in mBean, styles the
 * progress button and binds the grid. Taps on grid items go to onItemClick, which routes them by
 * task type to a detail screen or an SDK call. Choices that leave the dialog are reported to
 * OnBtnClickListener.commit as fixed labels.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mogu.activity.MoguTaskDetailActivity
import com.zenledor.android.mm.business.mvp.model.bean.DayTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.ui.adapter.DayTaskAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.thirdparties.wall.MdSdkManager

import kotlinx.android.synthetic.main.layout_newer_task.*

class DayTaskDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.Dialog_Fullscreen) {

    // The adapter is created on first access, during the first fillData, and reused afterwards.
    private val mAdapter: DayTaskAdapter by lazy {
        DayTaskAdapter()
    }

    // This stays null until fillData runs, and the progress button ignores taps while it is null.
    private var mBean: DayTaskBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.layout_newer_task)
        initViews()
    }

    private fun initViews() {
        tv_process.setOnClickListener {
            mBean?.run {
                // Example: with allTask 5 and userTask 3, a toast asks for 2 more tasks. With
                // userTask 5, commit("领取") fires without dismissing, so closing is left to the
                // listener.
                if (userTask >= allTask) {
                    okListener.commit("领取")
                } else {
                    ToastUtils.showLong("还需完成${allTask - userTask}个任务")
                }
            }
        }
        iv_close.setOnClickListener {
            dismiss()
        }
    }

    // This must run after show(), because the synthetic view accessors need the content view set
    // in onCreate.
    fun fillData(data: List<AppTaskInfo>, bean: DayTaskBean) {
        mBean = bean
        tv_number.text = "${bean.allTask}个"
        // The button's style and text follow the same check the click handler uses. For example, 3
        // of 5 shows the disabled background and 当前完成(3/5).
        if (bean.userTask < bean.allTask) {
            tv_process.setBackgroundResource(R.drawable.newer_btn_disable)
            tv_process.text = "当前完成(${bean.userTask}/${bean.allTask})"
        } else {
            tv_process.setBackgroundResource(R.drawable.newer_btn_enable)
            tv_process.text = "立即领取"
        }

        rv_newer.layoutManager = GridLayoutManager(context, 3)
        rv_newer.adapter = mAdapter
        // The position indexes the list passed to this method, so it must be the same list given
        // to setNewData below.
        mAdapter.setOnItemClickListener { _, _, position ->
            val info = data[position]
            onItemClick(info)
        }
        mAdapter.setNewData(data)

        // Each link dismisses the dialog first, then reports its label to the listener.
        tv_more_1.setOnClickListener {
            dismiss()
            okListener.commit("游戏任务")
        }
        tv_more_2.setOnClickListener {
            dismiss()
            okListener.commit("试玩任务")
        }
        tv_more_3.setOnClickListener {
            dismiss()
            okListener.commit("搜索任务")
        }
    }

    // Item types other than the four below are ignored.
    private fun onItemClick(item: AppTaskInfo) {
        // 5: Mogu task, 1: CPA task, 2: XW task, 3: WeChat task
        if (item.itemType == 5) {
            val intent = Intent(ActivityUtils.getTopActivity(), MoguTaskDetailActivity::class.java)
            // A type-5 item must carry mgBean; the !! throws otherwise.
            val mgBean = item.mgBean!!
            intent.putExtra("taskDataId", mgBean.taskDataId)
            intent.putExtra("userId", BusinessConstants.sCurrentUserInvitationCode)
            ActivityUtils.getTopActivity().startActivity(intent)
        } else if (item.itemType == 1) {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100610")
            // A type-1 item without adData gets only the analytics event above and opens nothing.
            if (item.adData != null) {
                AdUtil.uploadTaskInfo(1, "SUB_TYPE_CPA", 1, item.id, item.appName)
                // With task_type 104, MdSdkManager opens or downloads the app directly. Any other
                // task_type opens the detail screen with the whole item and the title 普通任务.
                if (item.adData!!.task_type == 104) {
                    MdSdkManager.openOrDownloadApp(ActivityUtils.getTopActivity(), item.adData!!, 0)
                } else {
                    ARouter.getInstance()
                            .build("/business/CpaTaskDetailActivity")
                            .withSerializable("task_detail_in_param_key", item)
                            .withString("task_detail_in_param_title", "普通任务")
                            .navigation(ActivityUtils.getTopActivity())
                }
            }
        } else if (item.itemType == 2) {
            // Only appName and id are copied into a fresh AppTaskInfo, so the detail screen
            // receives none of the item's other fields.
            val xwBean = AppTaskInfo()
            xwBean.appName = item.appName
            xwBean.id = item.id
            ARouter.getInstance()
                    .build("/business/XwDetailActivity")
                    .withSerializable("xw_detail_in_param_key", xwBean)
                    .navigation(ActivityUtils.getTopActivity())
            AdUtil.uploadTaskInfo(4, "SUB_TYPE_CPL", 1, item.id, item.appName)
        } else if (item.itemType == 3) {
            MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "100810")
            // Unlike type 1, this detail screen opens even without adData; only the upload below
            // needs it.
            ARouter.getInstance()
                    .build("/business/CpaTaskDetailActivity")
                    .withSerializable("task_detail_in_param_key", item)
                    .withString("task_detail_in_param_title", "微信任务")
                    .navigation(ActivityUtils.getTopActivity())
            if (item.adData != null) {
                AdUtil.uploadTaskInfo(1, "SUB_TYPE_MINI", 1, item.id, item.appName)
            }
        }
    }

    interface OnBtnClickListener {

        fun commit(content: String)
    }
}
