/*
 * Shows one daily task, read from an AppTaskInfo in the launch intent, in one of two modes chosen
 * by the title extra: "普通任务" (install and use an app through MdSdkManager) or "微信任务" (jump to a
 * WeChat mini program). initView fills the header, registers the SDK listeners and wires the
 * action button, and initData puts the step rows into TaskProcessAdapter. Progress arrives as
 * EventBus events from two download paths. Each event is matched against the task id and only
 * rewrites the action button. Completion comes either as a posted TaskReward or, on each resume,
 * from stored records. It disables the button and posts refresh events, and onDestroy clears the
 * listeners that initView set.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SpanUtils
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
import com.zenledor.android.mm.business.mvp.model.bean.TaskStep
import com.zenledor.android.mm.business.mvp.model.bean.TaskStepDesc
import com.zenledor.android.mm.business.mvp.model.bean.event.FsaProgressEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MdDownloadEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MdRewardEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.ui.adapter.TaskProcessAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog
import com.zenledor.android.thirdparties.wall.MdSdkManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  @Description 日常任务详情界面
 */

@Route(path = "/business/DailyTaskDetailActivity")
class DailyTaskDetailActivity : BaseActivity() {

    /**
     * Log tag for the listener, download and reward messages below.
     */
    private val TAG = "DailyTaskDetailActivity"
    private var mTaskRewardDialog: TaskCompleteDialog? = null

    /**
     * Starts empty; each fill method replaces its whole content with setNewData.
     */
    private val mAdapter by lazy {
        TaskProcessAdapter(ArrayList<MultiItemEntity>())
    }
    /**
     * Read on first access, which is the log call in initView. The cast is non-nullable, so a
     * missing or wrongly typed extra throws there.
     */
    private val mAppTaskInfo by lazy {
        val serializableExtra = intent.getSerializableExtra("task_detail_in_param_key") as AppTaskInfo
        serializableExtra
    }

    /**
     * A missing title falls back to "普通任务", the app-task mode. A title matching neither mode
     * string skips every when branch below: no step rows, no listeners and no action.
     */
    private val mTitle by lazy {
        intent.getStringExtra("task_detail_in_param_title") ?: "普通任务"
    }

    /**
     * Each step and description is created once and then mutated in place by the fill methods, so
     * refilling edits these same objects rather than making new rows.
     */
    private val mTaskStep1: TaskStep by lazy {
        TaskStep(1, getString(R.string.first_installation_use), false)
    }
    private val mTaskDesc1: TaskStepDesc by lazy {
        TaskStepDesc()
    }
    private val mTaskStep2: TaskStep by lazy {
        TaskStep(2, getString(R.string.use_again_tomorrow), false)
    }
    private val mTaskDesc2: TaskStepDesc by lazy {
        TaskStepDesc()
    }
    private val mTaskStep3: TaskStep by lazy {
        TaskStep(3, getString(R.string.use_contiune), false)
    }
    private val mTaskDesc3: TaskStepDesc by lazy {
        TaskStepDesc()
    }

    override fun getLayoutID() = R.layout.activity_daily_task_detail

    /**
     * handlerListener and fillAppInfoView both branch on mTitle and read mAppTaskInfo, so the
     * intent must be in place before this runs.
     */
    override fun initView() {
        LogUtil.i("current app task info: $mAppTaskInfo")

        // Pushes the title bar below the status bar so the red status bar colour set next does not
        // cover it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        // The back button doubles as the screen title and shows the mode string.
        findViewById<TextView>(R.id.tv_back).text = mTitle
        initRecyclerView()
        handlerListener(true)
        fillAppInfoView()
        findViewById<TextView>(R.id.tv_action).setOnClickListener { execAction() }

        //检测rom
        checkRom()

        //咨询
        findViewById<TextView>(R.id.tv_question).setOnClickListener {
            // Opens the customer-service chat with the current user's invitation code as the
            // customized id.
            val intent = MQIntentBuilder(this)
                    .setCustomizedId(BusinessConstants.sCurrentUserInvitationCode)
                    .build()
            startActivity(intent)
        }
    }


    override fun initData() {
        fillTaskSteps()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
    }

    private fun fillAppInfoView() {
        // A null logo URL is passed as an empty string. The corner radius is 5dp converted to
        // pixels.
        ImageLoader.loadRoundImage(mAppTaskInfo.appLogoUrl
                ?: "", findViewById<ImageView>(R.id.iv_task_icon), ConvertUtils.dp2px(5.0f))
        findViewById<TextView>(R.id.tv_task_name).text = mAppTaskInfo.appName
        // Shows a small 10dp currency sign before the price; a null price shows as "0".
        findViewById<TextView>(R.id.tv_task_reward).text =
                SpanUtils().append("￥").setFontSize(10, true)
                        .append("${mAppTaskInfo.price ?: "0"}").create()
        when (mTitle) {

            "普通任务" -> {
                findViewById<TextView>(R.id.tv_app_size).visibility = View.VISIBLE
                // Null or empty size defaults to "40". An "M" is added unless one is already at
                // the end: "25" becomes "25M", "25M" stays, and "" becomes "40M".
                var appSize = mAppTaskInfo.appSize ?: ""

                if (appSize == "") {
                    appSize = "40"
                }
                findViewById<TextView>(R.id.tv_app_size).text =
                        if (!appSize.endsWith("M")) "${appSize}M" else appSize
                findViewById<TextView>(R.id.tv_task_demand).text = mAppTaskInfo.description
                findViewById<TextView>(R.id.tv_action).text = getString(R.string.experience_now)
            }
            "微信任务" -> {
                // WeChat mode shows the description as plain text and hides the whole demand row
                // together with its size label.
                findViewById<TextView>(R.id.tv_task_desc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_task_desc).text = mAppTaskInfo.description
                findViewById<LinearLayout>(R.id.ll_task_demand).visibility = View.GONE
                findViewById<TextView>(R.id.tv_action).text = getString(R.string.go_to_wechat)
            }
        }
    }

    /**
     * Builds a fresh list each call. The fill methods only push it to the adapter when adData is
     * non-null; otherwise the adapter keeps its previous, initially empty, list.
     */
    private fun fillTaskSteps() {
        val data = ArrayList<MultiItemEntity>()
        when (mTitle) {
            "普通任务" -> {
                fillMdAppTaskSteps(data)
            }
            "微信任务" -> {
                fillMdWeChatTaskSteps(data)
            }
        }
    }

    /**
     * Produces four rows: the mini-program step title, a placeholder description, a reminder
     * heading with no price, and the guide text. Inside the inner run, this is adData, so guide
     * comes from the ad data.
     */
    private fun fillMdWeChatTaskSteps(data: ArrayList<MultiItemEntity>) {
        mAppTaskInfo?.run {
            this.adData?.run {
                mTaskStep1.stepTitle = getString(R.string.mini_program_step_1_title)
                mTaskStep1.showLine = true
                data.add(mTaskStep1)

                // Both fields are set to blank runs of spaces rather than left unset, so the row
                // renders with blank text.
                mTaskDesc1.stepDesc = "    "
                mTaskDesc1.stepReminder = "    "
                data.add(mTaskDesc1)

                mTaskStep2.stepTitle = getString(R.string.reminder)
                mTaskStep2.stepPrice = ""
                data.add(mTaskStep2)

                // A null or empty guide becomes an empty reminder, and the final row's line is
                // hidden.
                mTaskDesc2.stepReminder = if (this.guide != null && !TextUtils.isEmpty(this.guide)) this.guide else ""
                mTaskDesc2.showLine = false
                data.add(mTaskDesc2)

                mAdapter.setNewData(data)
            }
        }

    }

    /**
     * Produces three rows: step 1 with the first-step price and its description, then step 2
     * retitled with the combined price of steps two and three. Here this is the AppTaskInfo
     * itself, not adData.
     */
    private fun fillMdAppTaskSteps(data: ArrayList<MultiItemEntity>) {
        mAppTaskInfo?.run {
            if (this.adData != null) {
                data.add(mTaskStep1)
                mTaskDesc1.stepDesc = this.description ?: ""
                mTaskDesc1.stepReminder = getString(R.string.task_desc_reminder)
                mTaskStep1.stepPrice = this.firstStepPrice ?: ""
                data.add(mTaskDesc1)

                mTaskStep2.stepTitle = getString(R.string.use_contiune)
                // Null prices count as 0.0, and a non-numeric string throws NumberFormatException.
                // For example, "0.5" and "1.2" give 1.7 before keepThirdSmallPoint formats it.
                val thirdSmallPoint =
                        (this.secondStepPrice?.toDouble() ?: 0.0) + (this.thirdStepPrice?.toDouble()
                                ?: 0.0)
                mTaskStep2.stepPrice = ConvertUtil.keepThirdSmallPoint(thirdSmallPoint)
                data.add(mTaskStep2)

                mAdapter.setNewData(data)
            }
        }

    }

    /**
     * true installs fresh MDRewardListener and MdDownloadListener instances on MdSdkManager and
     * false sets both to null. Both branches apply only in app mode with non-null adData; WeChat
     * mode does nothing either way.
     */
    private fun handlerListener(register: Boolean) {
        when (mTitle) {
            "普通任务" -> {
                mAppTaskInfo?.run {
                    if (this.adData != null) {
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
                }
            }
            "微信任务" -> {

            }
        }
    }

    /**
     * App mode records an analytics event, opens or downloads the app through the SDK, caches the
     * task name and uploads a CPA record with status 2. WeChat mode jumps to the mini program and
     * uploads a MINI record with status 2. onTaskCompleteEvent sends the same upload with 3.
     */
    private fun execAction() {
        when (mTitle) {
            "普通任务" -> {
                MobclickAgent.onEvent(this, "100606")
                mAppTaskInfo?.run {
                    this.adData?.run {
                        MdSdkManager.openOrDownloadApp(this@DailyTaskDetailActivity, this, 0)
                        // A null app name falls back to the ad data's own name.
                        TaskUtil.insertTaskCache(mAppTaskInfo.appName ?: this.name)
                        AdUtil.uploadTaskInfo(1, "SUB_TYPE_CPA", 2, mAppTaskInfo.id, mAppTaskInfo.appName)
                    }
                }
            }
            "微信任务" -> {
                MobclickAgent.onEvent(this, "100806")
                mAppTaskInfo?.run {
                    this.adData?.run {
                        MdSdkManager.jumpToWeChat(this@DailyTaskDetailActivity, this)
                        AdUtil.uploadTaskInfo(1, "SUB_TYPE_MINI", 2, mAppTaskInfo.id, mAppTaskInfo.appName)
                    }
                }
            }
        }

    }

    /**
     * Clears the SDK listeners set in initView; the same mode and adData checks decide whether
     * anything is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        handlerListener(false)
    }

    @SuppressLint("SetTextI18n")
    private fun checkRom() {
        if (mTitle != "普通任务") {
            return
        }
        when {
            RomUtils.isHuawei() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_huawei)
            }
            RomUtils.isVivo() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_alert).setImageResource(R.drawable.install_reminder_vivo1)
                findViewById<ImageView>(R.id.img_alert2).setImageResource(R.drawable.install_reminder_vivo2)
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_vivo)
            }
            RomUtils.isOppo() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_alert).setImageResource(R.drawable.install_reminder_oppo1)
                findViewById<ImageView>(R.id.img_alert2).setImageResource(R.drawable.install_reminder_oppo2)
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_oppo)
            }
            RomUtils.isXiaomi() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_alert).setImageResource(R.drawable.install_reminder_xiaomi)
                findViewById<ImageView>(R.id.img_alert2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_xiaomi)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDownloadProgress(percent: Int) {
        findViewById<TextView>(R.id.tv_action).text = "${getString(R.string.downloading)}$percent%"
        findViewById<TextView>(R.id.tv_action).isEnabled = false
        if (percent == 100) {
            findViewById<TextView>(R.id.tv_action).isEnabled = true
            findViewById<TextView>(R.id.tv_action).text = "立即打开"
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecks stored completion records on every resume, so a task finished while the user
        // was away is applied on return.
        checkCompleteTasksCache()
    }

    /**
     * Only the first stored record for this task's app is handled per resume, and it goes through
     * the same path as a posted TaskReward. Records for other apps are skipped and left alone.
     */
    private fun checkCompleteTasksCache() {
        // Entries that do not deserialize to a TaskReward are skipped.
        val tasks = SharedPreUtil.getStringSet("complete_tasks")
        if (tasks.isNotEmpty()) {
            // Iterates a list snapshot, so the loop does not depend on the stored set staying
            // unchanged while onTaskCompleteEvent removes the matched record.
            for (taskStr in tasks.toList()) {
                val obj = ObjectUtil.string2Object(taskStr)
                if (obj is TaskReward && obj.adname == mAppTaskInfo?.appName) {
                    onTaskCompleteEvent(obj)
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        if (event.adname != mAppTaskInfo?.appName) {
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
        AdUtil.uploadTaskInfo(event.source, event.subtype, 3, event.adid, event.adname)
        TaskUtil.removeCompleteTaskRecord(event)
        findViewById<TextView>(R.id.tv_action).text = "已完成"
        findViewById<TextView>(R.id.tv_action).setBackgroundColor(resources.getColor(R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_action).isEnabled = false
        EventBus.getDefault().post(RefreshEvent())
        EventBus.getDefault().post(HomeRefreshEvent())
    }

    override fun useEventBus() = true

    /**
     * Maps type 0 to start, 1 to progress, 2 to success, 3 to failure and 4 to install; other
     * types are ignored. Progress passes zeros for lengths and speed, and only the percent drives
     * the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFsaDownloadEvent(event: FsaProgressEvent) {
        when (event.type) {
            0 -> {
                onDownloadStart(event.id)
            }
            1 -> {
                onDownloadProgressUpdate(event.id, 0, 0, event.percent, 0)
            }
            2 -> {
                onDownloadSuccess(event.id)
            }
            3 -> {
                onDownloadFailed(event.id)
            }
            4 -> {
                onInstallSuccess(event.id)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMdRewardEvent(event: MdRewardEvent) {
        when (event.type) {
            0 -> {
                doTaskFail(event.msg)
            }
            1 -> {
                doTaskSuccess(event.msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMdDownloadEvent(event: MdDownloadEvent) {
        when (event.type) {
            0 -> {
                onDownloadStart(event.adId)
            }
            1 -> {
                onDownloadSuccess(event.adId)
            }
            2 -> {
                onProgressUpdate(event.adId, event.progress)
            }
            3 -> {
                onDownloadFail(event.adId)
            }
        }
    }

    ///////////////////////////////////fsa下载//////////////////////////////////
    private fun onDownloadStart(i: Int) {
        // Compares the integer id's decimal form with the task id string: id 123 matches "123" but
        // not "0123".
        if (i.toString() == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.downloading)
            LogUtil.i(TAG, "onDownloadStart: $i")
        }
    }

    private fun onDownloadProgressUpdate(i: Int, contentLength: Long, completeLength: Long, percent: Int, speedBytesPerS: Long) {
        if (i.toString() == mAppTaskInfo?.id) {
            updateDownloadProgress(percent)
            LogUtil.i(TAG, "onDownloadProgressUpdate: $i, contentLength: $contentLength, completeLength: $completeLength, percent: $percent, speedBytesPerS: $speedBytesPerS")
        }
    }

    private fun onDownloadSuccess(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            // A finished download switches the button back to the experience text, which the next
            // tap sends through execAction.
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.experience_now)
            LogUtil.i(TAG, "onDownloadSuccess: $i")
        }
    }

    private fun onDownloadFailed(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            // Failure only changes the text, so the button keeps whatever enabled state the
            // progress updates left.
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.download_failed_click_retry)
            LogUtil.i(TAG, "onDownloadFailed: $i")
        }

    }

    private fun onInstallSuccess(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            // After install the button invites the user to open the app.
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.open_now)
            LogUtil.i(TAG, "onInstallSuccess: $i")
        }
    }

    private fun doTaskFail(errMsg: String) {
        LogUtil.i(TAG, "doTaskFail: $errMsg")
    }

    private fun doTaskSuccess(packageName: String) {
        LogUtil.i(TAG, "doTaskSuccess: $packageName")
    }

    ///////////////////////////////////md下载//////////////////////////////////
    private fun onDownloadStart(adID: String) {
        // The SDK path sends the ad id as a string and compares it with the task id directly.
        if (adID == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.downloading)
            LogUtil.i(TAG, "onDownloadStart: $adID")
        }

    }

    private fun onDownloadSuccess(adID: String) {
        if (adID == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.experience_now)
            LogUtil.i(TAG, "onDownloadSuccess: $adID")
        }
    }

    private fun onProgressUpdate(adID: String, progress: Int) {
        if (adID == mAppTaskInfo?.id) {
            // Shares updateDownloadProgress with the FSA path, so both download sources drive the
            // same button states.
            updateDownloadProgress(progress)
            LogUtil.i(TAG, "onProgressUpdate: $adID, progress: $progress")
        }
    }

    private fun onDownloadFail(adID: String) {
        if (adID == mAppTaskInfo?.id) {
            // Shows the same retry text as the FSA failure path.
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.download_failed_click_retry)
            LogUtil.i(TAG, "onDownloadFail: $adID")
        }
    }
}
