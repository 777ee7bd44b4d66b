/*
 * Shows the detail screen for one task, read from an AppTaskInfo in the intent, and the title
 * extra picks between an app-download flow and a WeChat mini program flow. initView sets up the
 * bars, registers the SDK listeners, fills the header and wires the buttons, and initData then
 * fills the step rows. The action button passes the ad data to MdSdkManager, and download and
 * reward results come back as EventBus events that are filtered by task id and shown on the same
 * button. Completion arrives either as a TaskReward event or from a stored set checked on every
 * resume, and both paths mark the button done and post refresh events. Listeners registered in
 * initView are cleared again in onDestroy.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.callbacks.MDRewardListener
import com.zenledor.android.mm.business.callbacks.MdDownloadListener
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MdDownloadEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MdRewardEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.thirdparties.wall.MdSdkManager
import kotlinx.android.synthetic.main.activity_cpa_task_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
  描述：普通任务详情
 */
@Route(path = "/business/CpaTaskDetailActivity")
class CpaTaskDetailActivity : BaseActivity() {

    private val TAG = "CpaTaskDetailActivity"

    /**
     * Resolved lazily on first access, which happens in initView, so the intent must already carry
     * the serialized task under this key.
     */
    private val mAppTaskInfo: AppTaskInfo by lazy {
        intent.getSerializableExtra("task_detail_in_param_key") as AppTaskInfo
    }

    private val mTitle: String by lazy {
        // A missing title falls back to 普通任务, so the app-task branches run by default. Every when
        // on mTitle compares exact strings, and any other title matches no branch: no step views
        // are filled, no listeners are set and the action button does nothing.
        intent.getStringExtra("task_detail_in_param_title") ?: "普通任务"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_cpa_task_detail
    }

    override fun initView() {
        if (mAppTaskInfo == null) {
            finish()
            return
        }

        LogUtil.i("current app task info: $mAppTaskInfo")

        // configure bars
        setupBars()

        // Add handler for receiver reward result and app download result
        handlerListener(true)

        // fill view data from app task info
        fillAppInfoView()

        // set click listener for ui components
        tv_action.setOnClickListener { execAction() }
        // Opens the customer-service chat and passes the current user's invitation code as the
        // customized id.
        tv_question.setOnClickListener {
            //构造方式(融入参数)
            val intent = MQIntentBuilder(this)
                .setCustomizedId(BusinessConstants.sCurrentUserInvitationCode)
                .build()
            startActivity(intent)
        }
    }

    // configure bar height, status bar color, left-up button text
    private fun setupBars() {
        // set top area for fits top of bar
        BarUtils.addMarginTopEqualStatusBarHeight(rl_bar)

        // set status bar and title bar color and font style
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(
                R.drawable.top_icon_back
            ), null, null, null
        )
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.text = mTitle
        tv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        fillTaskSteps()
    }

    private fun fillAppInfoView() {
        // The corner radius is 5dp converted to pixels, and a null logo URL is passed as an empty
        // string.
        ImageLoader.loadRoundImage(mAppTaskInfo.appLogoUrl ?: "", iv_task_icon, ConvertUtils.dp2px(5f).toInt())
        tv_task_name.text = mAppTaskInfo.appName
        // A null price is shown as "+0元".
        tv_task_reward.text = "+${mAppTaskInfo.price ?: "0"}元"

        when (mTitle) {
            "普通任务" -> {
                tv_app_size.visibility = View.VISIBLE
                // An empty size falls back to 40, and "M" is appended unless already present, so
                // "25" becomes "25M", "25M" stays as it is and "" becomes "40M".
                var appSize = mAppTaskInfo.appSize ?: ""
                if (appSize.equals("")) {
                    appSize = "40"
                }
                tv_app_size.text = if (!appSize.endsWith("M")) "$appSize" + "M" else appSize
                tv_action.text = getString(R.string.experience_now)
            }
            "微信任务" -> {
                // The WeChat flow has no download, so the size label and the second step row are
                // hidden.
                tv_app_size.visibility = View.GONE
                ll_task_second.visibility = View.GONE
                tv_action.text = getString(R.string.go_to_wechat)
            }
        }
    }

    private fun fillTaskSteps() {
        // The list is only handed to the step fillers, which write directly into views.
        val data = ArrayList<MultiItemEntity>()
        when (mTitle) {
            "普通任务" -> fillMdAppTaskSteps(data)
            "微信任务" -> fillMdWeChatTaskSteps(data)
        }
    }

    // 小程序任务步骤
    private fun fillMdWeChatTaskSteps(data: ArrayList<MultiItemEntity>) {
        // With no adData, none of the step views are filled.
        mAppTaskInfo.adData?.let {
            tv_first_desc.text = getString(R.string.mini_program_step_1_title)
            tv_first_price.text = "+${mAppTaskInfo.firstStepPrice ?: ""}元"
            // The first-step price text is set but kept hidden in the WeChat flow.
            tv_first_price.visibility = View.GONE
            tv_first_demand.text = "任务要求：${it.guide}"
        }
    }

    // APP 任务步骤：签到天数、第一步及后续步骤奖励
    private fun fillMdAppTaskSteps(data: ArrayList<MultiItemEntity>) {
        mAppTaskInfo.adData?.let { ad ->
            val days = ad.sign_price.split(",").size
            tv_task_reward_days.text = "可领${days}天"

            tv_first_desc.text = getString(R.string.cpa_program_step_1_title)
            tv_first_demand.text = "任务要求：${mAppTaskInfo.description}"
            tv_first_price.text = "+${mAppTaskInfo.firstStepPrice ?: ""}元"

            // The second row shows the sum of the second and third step prices, with null treated
            // as 0. For example, "1.2" and "0.35" give 1.55, which is passed to
            // keepThirdSmallPoint for display.
            val secondPrice = mAppTaskInfo.secondStepPrice?.toDouble() ?: 0.0
            val thirdPrice = mAppTaskInfo.thirdStepPrice?.toDouble() ?: 0.0
            val price = secondPrice + thirdPrice
            tv_second_price.text = "+${ConvertUtil.keepThirdSmallPoint(price)}元"
        }
    }

    /**
     * Listeners are only touched for 普通任务 with adData present, so registering in initView and
     * clearing in onDestroy follow the same condition. They are set on the MdSdkManager singleton,
     * so the last screen to register replaces any earlier one, and clearing passes null.
     */
    private fun handlerListener(register: Boolean) {
        when (mTitle) {
            "普通任务" ->
                mAppTaskInfo.adData?.let {
                    if (register) {
                        LogUtil.i(TAG, "register md listener")
                        MdSdkManager.setRewardListener(MDRewardListener())
                        MdSdkManager.setDownloadListener(MdDownloadListener())
                    } else {
                        LogUtil.i(TAG, "unregister md listener")
                        MdSdkManager.setRewardListener(null)
                        MdSdkManager.setDownloadListener(null)
                    }
                }
            "微信任务" -> {
            }
        }
    }

    /**
     * Each branch logs an analytics event, hands adData to the SDK and reports the task with
     * status 2; onTaskCompleteEvent later makes the same report call with 3. The app flow also
     * records the name in the task cache, falling back to the ad name when appName is null.
     */
    private fun execAction() {
        when (mTitle) {
            "普通任务" -> {
                MobclickAgent.onEvent(this, "100606")
                mAppTaskInfo.adData?.let {
                    MdSdkManager.openOrDownloadApp(this, it, 0)
                    TaskUtil.insertTaskCache(mAppTaskInfo.appName ?: it.name)
                    AdUtil.uploadTaskInfo(1, "SUB_TYPE_CPA", 2, mAppTaskInfo.id, mAppTaskInfo.appName)
                }
            }
            "微信任务" -> {
                MobclickAgent.onEvent(this, "100806")
                mAppTaskInfo.adData?.let {
                    // 跳转小程序
                    MdSdkManager.jumpToWeChat(this, it)
                    AdUtil.uploadTaskInfo(1, "SUB_TYPE_MINI", 2, mAppTaskInfo.id, mAppTaskInfo.appName)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the SDK listeners so they do not outlive this screen.
        handlerListener(false)
    }

    @SuppressLint("SetTextI18n")
    private fun updateDownloadProgress(pro: Int) {
        // A progress of 42 shows the downloading label followed by "42%" and disables the button;
        // at 100 the button is re-enabled and offers to open the app.
        tv_action.text = getString(R.string.downloading) + "${pro}%"
        tv_action.setEnabled(false)
        if (pro == 100) {
            tv_action.setEnabled(true)
            tv_action.text = "立即打开"
        }
    }

    override fun onResume() {
        super.onResume()
        // 检查是否有与任务完成相关的待处理数据
        checkCompleteTasksCache()
    }
    /* 检查是否有与任务完成相关的待处理数据 */
    private fun checkCompleteTasksCache() {
        // The set holds serialized objects written elsewhere, which are decoded back with
        // ObjectUtil below.
        val completeTaskSet = SharedPreUtil.getStringSet("complete_tasks")
        // Stored entries are examined on each resume until one for this task is found. This runs
        // on resume so that a completion recorded while the screen was away is applied on return.
        if (!completeTaskSet.isEmpty()) {
            // Iterates over a copied list, so removing the record inside onTaskCompleteEvent
            // cannot disturb the loop.
            for (taskStr in completeTaskSet.toList()) {
                val obj = ObjectUtil.string2Object(taskStr)
                // Entries that do not decode to a TaskReward are skipped. Entries are matched by
                // app name, and only the first match is applied.
                if (obj is TaskReward && obj.adname == mAppTaskInfo.appName) {
                    // 切换到当前页了, 立即刷新完成的任务状态
                    onTaskCompleteEvent(obj)
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        // Matching uses the ad name, not the task id as in the download handlers, so a reward for
        // another task is ignored.
        if (event.adname != mAppTaskInfo.appName) {
            return
        }
        if (event.subtype == "SUB_TYPE_MINI") {
            MobclickAgent.onEvent(this, "100807")
        }
        if (event.subtype == "SUB_TYPE_CPA") {
            MobclickAgent.onEvent(this, "100607")
        }
        if (event.subtype == "SUB_TYPE_SIGN") {
            MobclickAgent.onEvent(this, "100609")
        }
        if (event.subtype == "SUB_TYPE_CPL") {
            MobclickAgent.onEvent(this, "100707")
        }
        // An unrecognized subtype logs no analytics event but still runs the rest of this method.
        AdUtil.uploadTaskInfo(event.source, event.subtype, 3, event.adid, event.adname)
        // Removing the stored record stops checkCompleteTasksCache from applying the same
        // completion again on the next resume.
        TaskUtil.removeCompleteTaskRecord(event)
        tv_action.text = "已完成"
        tv_action.setBackgroundColor(resources.getColor(R.color.color_cccccc))
        tv_action.setEnabled(false)
        // Asks other screens listening for these events to reload their task lists.
        EventBus.getDefault().post(RefreshEvent())
        EventBus.getDefault().post(HomeRefreshEvent())
    }

    /**
     * 任务奖励结果事件响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMdRewardEvent(event: MdRewardEvent) {
        // Other type values are ignored, and both handlers only log.
        when (event.type) {
            0 -> doTaskFail(event.msg)
            1 -> doTaskSuccess(event.msg)
        }
    }

    /**
     * 下载应用事件响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMdDownloadEvent(event: MdDownloadEvent) {
        // Type codes 0 to 3 map to start, success, progress and failure, and each handler ignores
        // events whose adId differs from this task's id.
        when (event.type) {
            0 -> onDownloadStart(event.adId)
            1 -> onDownloadSuccess(event.adId)
            2 -> onProgressUpdate(event.adId, event.progress)
            3 -> onDownloadFail(event.adId)
        }
    }

    private fun doTaskFail(errMsg: String) {
        LogUtil.i(TAG, "doTaskFail: $errMsg")
    }

    private fun doTaskSuccess(packageName: String) {
        LogUtil.i(TAG, "doTaskSuccess: $packageName")
    }

    private fun onDownloadStart(adID: String) {
        if (adID != mAppTaskInfo.id) {
            return
        }
        // Only the label is changed here; the percentage comes with the later progress events.
        tv_action.text = getString(R.string.downloading)
        LogUtil.i(TAG, "onDownloadStart: $adID")
    }

    private fun onDownloadSuccess(adID: String) {
        if (adID != mAppTaskInfo.id) {
            return
        }
        // This replaces any label set at 100% progress, so whichever event arrives last decides
        // the text.
        tv_action.text = getString(R.string.experience_now)
        LogUtil.i(TAG, "onDownloadSuccess: $adID")
    }

    private fun onProgressUpdate(adID: String, progress: Int) {
        if (adID != mAppTaskInfo.id) {
            return
        }
        updateDownloadProgress(progress)
        LogUtil.i(TAG, "onProgressUpdate: $adID, progress: $progress")
    }

    private fun onDownloadFail(adID: String) {
        if (adID != mAppTaskInfo.id) {
            return
        }
        // Tapping the button again runs execAction, which asks the SDK to open or download the app
        // once more.
        tv_action.text = getString(R.string.download_failed_click_retry)
        LogUtil.i(TAG, "onDownloadFail: $adID")
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
