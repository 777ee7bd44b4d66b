/*
 * Task detail screen driven by mHelper's callbacks: onCreate lays out the page and requests the
 * task detail, and each DetailCallBack success clears the four parallel lists and hands them with
 * the new data to mTaskDetailView.initDynamicView. initStaticView and initDynamicView take the
 * page's widgets and wire their clicks. mApplying, set only through showApplying, decides whether
 * the main button applies for the task or submits it; DoneCallBack toasts and closes the page
 * after an abandon or a submit.
 */
package com.zenledor.android.mm.business.mogu.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClipboardUtils
import com.fendasz.moku.planet.entity.APIDataCallBack
import com.fendasz.moku.planet.helper.ApiDataHelper
import com.fendasz.moku.planet.source.bean.ClientDetailTaskData
import com.fendasz.moku.planet.source.bean.ClientTaskDataSubmitFormModel
import com.fendasz.moku.planet.source.bean.TaskDataApplyRecord
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mogu.utils.PhoneScreenUtils
import com.zenledor.android.mm.business.mogu.view.TaskDetailView
import java.io.File

/**
 * 蘑菇任务详情: extras "taskDataId" (Int) and "userId" (String). Start applies for the task; while
 * applying, the same button submits the screenshots and form texts, and cancel abandons the task.
 */
class MoguTaskDetailActivity : BaseActivity() {
    /**
     * Missing extras give task id 0 and an empty user id, which are passed as they are to every
     * helper call.
     */
    private val mTaskDataId by lazy { intent.getIntExtra("taskDataId", 0) }
    private val mUserId by lazy { intent.getStringExtra("userId") ?: "" }
    /**
     * Uses the shared helper from BusinessConstants when one is set, otherwise a new one for this
     * page.
     */
    private val mHelper by lazy { BusinessConstants.mApiDataHelper ?: ApiDataHelper() }
    private lateinit var mTaskDetailView: TaskDetailView
    private lateinit var mBtnStartTask: Button
    private lateinit var mTvCancelTask: TextView
    /**
     * Also read by initDynamicView, so form fields are enabled only while the task is being
     * applied for.
     */
    private var mApplying = false

    /**
     * The four lists are index-aligned: fileUploadImageList[i] goes with ivUploadImageList[i], and
     * etFormList[i] fills formDatas[i]; a null file marks a screenshot not yet picked.
     */
    private val fileUploadImageList = ArrayList<File?>()
    private val ivUploadImageList = ArrayList<ImageView>()
    private val etFormList = ArrayList<EditText>()
    private val formDatas = ArrayList<ClientTaskDataSubmitFormModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = layoutInflater.inflate(R.layout.mg_task_detail, null) as LinearLayout
        setContentView(contentView)
        mTaskDetailView = TaskDetailView(this, contentView, PhoneScreenUtils())
        mTaskDetailView.initStaticView()
        mHelper.getTaskDetail(mTaskDataId, mUserId, DetailCallBack())
    }

    fun initStaticView(llOnTask: LinearLayout, rlDownload: RelativeLayout, tvDownload: TextView,
                       btnStartTask: Button, tvCancelTask: TextView, pbDownload: ProgressBar) {
        rlDownload.visibility = View.GONE
        llOnTask.visibility = View.VISIBLE
        mBtnStartTask = btnStartTask
        mTvCancelTask = tvCancelTask
        // Needs mBtnStartTask and mTvCancelTask assigned just above, else the lateinit access
        // throws.
        showApplying(false)
        btnStartTask.setOnClickListener {
            // Both paths use DetailCallBack, so a successful apply rebuilds the page from the
            // returned detail, which turns the button into submit when its status is applying.
            if (mApplying) submit() else mHelper.applyTask(mTaskDataId, mUserId, DetailCallBack())
        }
        tvCancelTask.setOnClickListener {
            mHelper.abandonTask(mTaskDataId, mUserId, DoneCallBack("已放弃任务"))
        }
    }

    fun initDynamicView(tvCommentContent: TextView?, tvBtnCommentCopy: TextView?,
                        rlSearchTerms: RelativeLayout?, tvSearchTerms: TextView?) {
        tvBtnCommentCopy?.setOnClickListener { copy(tvCommentContent?.text) }
        rlSearchTerms?.setOnClickListener { copy(tvSearchTerms?.text) }
        // Fields that already exist take the current state: editable only while applying.
        etFormList.forEach { it.isEnabled = mApplying }
    }

    private fun copy(text: CharSequence?) {
        if (!text.isNullOrEmpty()) {
            ClipboardUtils.copyText(text)
            ToastUtil.showToast("已复制")
        }
    }

    private fun showApplying(applying: Boolean) {
        mApplying = applying
        mBtnStartTask.text = if (applying) "提交任务" else "开始任务"
        mTvCancelTask.visibility = if (applying) View.VISIBLE else View.GONE
    }

    private fun submit() {
        // Screenshots are checked first, and the toast counts from 1, e.g. an empty slot 0 shows
        // 请上传截图1.
        val missing = fileUploadImageList.indexOfFirst { it == null }
        if (missing >= 0) {
            ToastUtil.showToast("请上传截图${missing + 1}")
            return
        }
        // Stops at the first blank field and shows its hint; values already set on earlier models
        // stay until the next attempt overwrites them.
        etFormList.forEachIndexed { i, et ->
            if (et.text.isNullOrBlank()) {
                ToastUtil.showToast(et.hint?.toString() ?: "")
                return
            }
            formDatas[i].setValue(et.text.toString())
        }
        // No null is left by now, so filterNotNull keeps every slot in order.
        mHelper.submitTask(mTaskDataId, mUserId, fileUploadImageList.filterNotNull(), formDatas, DoneCallBack("提交成功，等待审核"))
    }

    /** The request code is the screenshot slot: the picked image is copied to a file for upload. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Ignores cancelled picks and request codes that are not a current slot, e.g. code 3 when
        // only slots 0 to 2 exist.
        if (resultCode != RESULT_OK || uri == null || requestCode !in fileUploadImageList.indices) return
        // One cache file per slot, so picking again for the same slot overwrites the earlier copy.
        val file = File(cacheDir, "mg_upload_$requestCode")
        // If the content cannot be opened, the slot stays as it was.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        fileUploadImageList[requestCode] = file
        ivUploadImageList[requestCode].setImageURI(uri)
    }

    private inner class DetailCallBack : APIDataCallBack<ClientDetailTaskData>() {
        override fun success(code: Int, data: ClientDetailTaskData?) {
            // Drops results that arrive without data or after the page has started finishing.
            if (data == null || isFinishing) return
            fileUploadImageList.clear()
            ivUploadImageList.clear()
            etFormList.clear()
            formDatas.clear()
            // The page counts as applying only when the apply record's status is
            // STATUS_OF_APPLYING; no record means not applying.
            showApplying(data.taskDataApplyRecord?.status == TaskDataApplyRecord.STATUS_OF_APPLYING)
            mTaskDetailView.initDynamicView(data, fileUploadImageList, ivUploadImageList, etFormList, formDatas)
        }

        override fun error(code: Int, msg: String?) {
            ToastUtil.showToast(msg ?: "")
        }
    }

    /**
     * Used for abandon and submit: success shows doneText and closes the page, while an error only
     * toasts and keeps it open.
     */
    private inner class DoneCallBack(private val doneText: String) : APIDataCallBack<Any>() {
        override fun success(code: Int, data: Any?) {
            ToastUtil.showToast(doneText)
            finish()
        }

        override fun error(code: Int, msg: String?) {
            ToastUtil.showToast(msg ?: "")
        }
    }
}
