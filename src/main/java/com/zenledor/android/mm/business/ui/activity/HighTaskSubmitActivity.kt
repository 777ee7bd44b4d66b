/*
 * Drives the screen where a user fills in and submits a high task. The task detail comes in as a
 * serializable intent extra, and initData turns its steps into picture and text rows in mDatas,
 * which the adapter shows. Tapping a picture row posts an UploadPicEvent: the handler remembers
 * the row and opens the image picker, and the picked file is uploaded to OSS on a worker thread
 * using the STS token fetched in initData. On success the row's value becomes the file's URL.
 * Submitting requires a value in every row, groups the values by row kind and hands them to the
 * presenter, whose callbacks close the loading dialog.
 */
package com.zenledor.android.mm.business.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lcw.library.imagepicker.ImagePicker
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.HighTaskSubmitContract
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.HighTaskSubmitBean
import com.zenledor.android.mm.business.mvp.model.bean.UploadTokenBean
import com.zenledor.android.mm.business.mvp.model.bean.event.FinishEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.UploadPicEvent
import com.zenledor.android.mm.business.mvp.presenter.HighTaskSubmitPresenter
import com.zenledor.android.mm.business.ui.adapter.HighTaskSubmitAdapter
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.UploadLoader
import com.zenledor.android.mm.business.widgets.combinates.HighTaskSubmitAlertView
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 高级任务提交任务页
 */
@Route(path = "/business/HighTaskSubmitActivity")
class HighTaskSubmitActivity : BaseActivity(), HighTaskSubmitContract.View {


    override fun initView() {
        setupBars()
        initRecyclerView()
        //打开美洽对话
        findViewById<TextView>(R.id.tv_question).setOnClickListener {
            val intent = MQIntentBuilder(this)
                    .setCustomizedId(BusinessConstants.sCurrentUserInvitationCode)
                    .build()
            startActivity(intent)
        } //提交
        findViewById<LinearLayout>(R.id.ll_submit).setOnClickListener({
            // The rows' values are gathered into these five strings, which become the presenter's
            // submit arguments.
            var level1 = ""
            var level1Id = ""
            var level2 = ""
            var level3 = ""
            var level5 = ""

            // Every row must have a value. The first empty row shows a toast, asking for an image
            // on picture rows and for complete info on the others, and returns without calling the
            // presenter.
            mDatas.forEach {
                val bean = it as HighTaskSubmitBean
                if (bean.value.isEmpty()) {
                    if (bean.type == HighTaskSubmitAdapter.ITEM_TYPE_PIC) {
                        ToastUtil.showToast("请上传图片")
                    } else {
                        ToastUtil.showToast("请填全信息")
                    }
                    return@setOnClickListener
                }

                // Picture URLs are joined with commas in row order, so rows holding a and b give
                // level1Id "a,b".
                if (bean.type == HighTaskSubmitAdapter.ITEM_TYPE_PIC) {
                    //图片
                    level1Id = if (level1Id == "") {
                        bean.value
                    } else {
                        "$level1Id,${bean.value}"
                    }

                } else {
                    // Text rows are routed by para. A row whose para is none of these four is
                    // checked for emptiness but not sent, and a later row with the same para
                    // overwrites an earlier one.
                    when (bean.para) {
                        "10" -> {
                            level1 = bean.value
                        }
                        "20" -> {
                            level2 = bean.value
                        }
                        "30" -> {
                            level3 = bean.value
                        }
                        "40" -> {
                            level5 = bean.value
                        }
                    }
                }

            }
            // The dialog stays up until submitTaskSuccess or onFailed hides it.
            showLoadingDialog()
            mPresenter.submitTask(mBean!!.task.id, level1, level2, level1Id, level3,
                    level5)

        })

    }

    /**
     * 设置状态栏和标题栏
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.rl_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_back).text = "上传信息"
        findViewById<TextView>(R.id.tv_back)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable
                        .top_icon_back), null, null, null)
        //返回按钮点击事件
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))

    }


    private var mTokenBean: UploadTokenBean? = null


    /**
     * Read lazily from the intent extra on first access, then kept for the activity's lifetime.
     */
    private val mBean: HighTaskDetailBean? by lazy {
        intent.getSerializableExtra("high_task_submit_in_param_key") as
                HighTaskDetailBean
    }

    /**
     * These are the rows shown by mAdapter. The index carried by UploadPicEvent is used directly
     * as a position in this list when an upload finishes, so the two must stay aligned.
     */
    var mDatas = ArrayList<MultiItemEntity>()

    var countDownTimer: CountDownTimer? = null

    internal val mAdapter: HighTaskSubmitAdapter by
    lazy { HighTaskSubmitAdapter() }

    private val mPresenter: HighTaskSubmitPresenter by lazy { HighTaskSubmitPresenter() }


    override fun initData() {
        mPresenter.attach(this)
        // The upload token is requested as soon as the presenter is attached. Until
        // getUploadTokenInfoSuccess stores it, upload returns without doing anything.
        mPresenter.getUploadTokenInfo(mBean!!.task.id)

        if (mBean != null) {
            for (step in mBean!!.step) {
                when (step.type) {
                    "10" -> {
                        if (step.param.isNotEmpty()) {
                            val split = step.param
                            // A param such as "1,3" is split, giving rows for picture[1] and
                            // picture[3]. A one-character param like "2" takes the else branch and
                            // gives picture[2]. A param like "12" has no comma but goes through
                            // the split path, which yields the single entry "12".
                            if (split.length > 1) { //多个下标，逗号分隔
                                for (position in split.split(",")) {
                                    // Negative positions are skipped. Every row created from this
                                    // step carries the whole param string, not its own position.
                                    if (position.toInt() >= 0) {
                                        mDatas.add(HighTaskSubmitBean(HighTaskSubmitAdapter.ITEM_TYPE_PIC, step
                                                .picture[position.toInt()], "", step.param))
                                    }
                                }
                            } else { //只有一个数据
                                mDatas.add(HighTaskSubmitBean(HighTaskSubmitAdapter.ITEM_TYPE_PIC,
                                        step.picture[split.toInt()], "", step.param))
                            }
                        }
                    }
                    "30" -> mDatas.add(HighTaskSubmitBean(HighTaskSubmitAdapter.ITEM_TYPE_EDIT, step.description, "", step.param))
                }
            }
        }
        // The adapter receives mDatas itself, so later changes to row values show up after
        // notifyDataSetChanged.
        mAdapter.setNewData(mDatas)


        // Any earlier timer is cancelled first, so two timers never update tv_time at once.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        startTime(mBean!!.surplusTime)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_high).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_high).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        // The alert view sits below all task rows as a footer.
        mAdapter.addFooterView(HighTaskSubmitAlertView(this))
    }

    //需要多长时间，秒
    private fun startTime(between: Int) {
        // A remaining time of zero or less starts no timer, and tv_time keeps its layout text.
        if (between <= 0) return
        val format = DecimalFormat("00")
        // The extra 5 ms lets the first tick, which may arrive a few milliseconds late, still
        // floor to the full second count.
        countDownTimer = object : CountDownTimer(between.toLong() * 1000 + 5, 1000L) {
            override fun onFinish() {
                // The last tick's text stays on screen after the timer ends.
                countDownTimer?.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                //秒
                val totalNum = millisUntilFinished / 1000
                // For example, a totalNum of 3725 gives h 01, minutes 125 / 60 = 02 and seconds
                // 125 % 60 = 05, shown as 01:02:05. Hours are not wrapped, so they can exceed 99.
                val h = format.format(totalNum / 3600)
                val second = format.format(totalNum % 3600 % 60)
                val minit = format.format(totalNum % 3600 / 60)
                findViewById<TextView>(R.id.tv_time)
                        .text = "(任务剩余时间：$h" + ":" + "$minit" + ":" + "$second" + ")"
            }
        }.start()
    }

    /**
     * 图片点击事件响应
     */
    private var currentIndex = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPicEvent(event: UploadPicEvent) {
        // The row is saved here because the picker's result arrives later, in onActivityResult,
        // which carries no row index.
        currentIndex = event.index
        ImagePicker.getInstance()
                .setTitle("选择图片")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(UploadLoader())//设置自定义图片加载器
                .start(this, REQUEST_LIST_CODE)
    }

    /**
     * This is the request code given to the picker; onActivityResult matches results against it.
     */
    private var REQUEST_LIST_CODE: Int = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LIST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                //获取到用户所选择的图片的Path
                val path = data.getStringArrayListExtra("selectItems")[0]
                // The upload runs on its own thread because upload blocks until the OSS request
                // completes.
                Thread { upload(path) }.start()
            }
        }
    }

    override fun getUploadTokenInfoSuccess(data: UploadTokenBean?) {
        if (data != null) {
            // A null response keeps any token already stored.
            mTokenBean = data
        }

    }

    override fun submitTaskSuccess() {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("提交成功")
        // FinishEvent is posted after finish so that other subscribers can react to the completed
        // submission.
        finish()
        EventBus.getDefault().post(FinishEvent())
    }

    override fun onFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    private fun upload(path: String) {
        // Without a token there is no upload and no message, and the row stays empty, so submit
        // will keep asking for an image.
        if (mTokenBean == null) return
        // The row is taken now, since the upload may end after another row's image is picked.
        val row = currentIndex

        /**************签名方式：sts方式************/
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 //连接超时时间，15秒
        conf.socketTimeout = 15 * 1000 //socket超时时间，15秒
        conf.maxConcurrentRequest = 5 //最大并发请求数，5个
        conf.maxErrorRetry = 2 //失败后最大重试次数，2次
        OSSLog.enableLog() //本地日志开关

        // The temporary STS credentials from the token response sign the request.
        val credentialProvider = OSSStsTokenCredentialProvider(
                mTokenBean!!.access_key_id,
                mTokenBean!!.access_key_secret,
                mTokenBean!!.security_token
        )

        // king.backend (runs and tests) sends the upload to the local stand-in, the OSS host kept in Host as RequestManager does
        val backend = System.getProperty("king.backend")?.also { conf.ipWithHeader = "oss-cn-qingdao.aliyuncs.com" }
        val client = OSSClient(applicationContext, backend ?: "https://oss-cn-qingdao.aliyuncs" +
                ".com", credentialProvider, conf)

        // The value falls between 1 and 1000 after truncation. It helps keep two uploads in the
        // same timestamp from sharing a key.
        val ni = 1 + Math.random() * 1000
        val index = Integer.valueOf(ni.toInt())

        // The key is the fixed prefix, then the task id, the current timestamp and the random
        // number, ending in .png.
        val objectKey = "high-task-wb/hightask-media/25${mBean!!.task.id}" +
                "${DateUtil.getCurrentTimeStamp()}$index.png"
        // The local file at path is put into the bucket under objectKey.
        val put = PutObjectRequest("iosad", objectKey, path)
        // 异步上传时可以设置进度回调
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ ->  }
        val task = client.asyncPutObject(put, object :
                OSSCompletedCallback<PutObjectRequest,
                        PutObjectResult> {
            // This callback runs off the main thread. The value is written to the row captured at
            // the start, and the list is refreshed on the UI thread.
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                (mDatas[row] as HighTaskSubmitBean).value =
                        "http://cdn.uploads.example/" + request.objectKey
                runOnUiThread { mAdapter.notifyDataSetChanged() }
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?,
                                   serviceException: ServiceException?) {
                // 请求异常
                clientExcepion?.printStackTrace()
                // The toast is posted to the main thread. The row's value is left unchanged, so a
                // failed upload leaves the row empty.
                runOnUiThread { ToastUtil.showToast("图片上传失败，请重试") }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.errorCode)
                    Log.e("RequestId", serviceException.requestId)
                    Log.e("HostId", serviceException.hostId)
                    Log.e("RawMessage", serviceException.rawMessage)
                }
            }
        })
        // The worker thread blocks here until the callback above has run.
        task.waitUntilFinished()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        // The timer is cancelled so its ticks stop touching this activity's views after
        // destruction.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_high_task_submit
    }

    private var mLoadingDialog: LoadingDialog? = null

    private fun showLoadingDialog() {
        // A dialog that already exists is reused and shown again only if it is hidden, so repeated
        // taps never stack dialogs.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
            return
        }
        mLoadingDialog = showLoading(this)
    }

}
