/*
 * Shows one task's detail screen: game info as a list header, its rewarded steps below, and a
 * button that starts, downloads or opens the game. initData attaches AbxDetailPresenter and
 * requests the details, then getAbxDetailInfoSuccess fills the header and asks for the task lists
 * of the 高额试玩 and 充值返利 tabs. combineData shows both lists together only once both flags are set.
 * The button label doubles as state: 确定 closes the screen, while 开始任务 launches the installed
 * package or downloads the APK, and download progress comes back through mHandler. EventBus
 * events, claimed rewards and onResume reload the details, and onDestroy detaches the presenter.
 */
package com.zenledor.android.mm.business.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.mm.business.mvp.contract.AbxDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailData
import com.zenledor.android.mm.business.mvp.model.bean.AbxDetailListBean
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.AbxDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.AbxTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.DownLoadApkManager
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.widgets.combinates.XwInfoLayout
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_xw_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reached through ARouter by this path string; callers pass the task id and token as string extras
 * under the keys read by mId and mToken.
 */
@Route(path = "/business/AbxDetailActivity")
class AylDetailActivity : BaseActivity(), AbxDetailContract.View {


    private val mAdapter = AbxTaskListAdapter()
    private var xwInfoLayout: XwInfoLayout? = null
    private var mData: AbxDetailData? = null
    /**
     * Read once, on first use; initData and onResume convert it with toInt(), which throws if the
     * extra is not a decimal integer.
     */
    private val mId: String by lazy {
        intent.getStringExtra("abx_detail_in_param_key")
    }

    private val mToken: String by lazy {
        intent.getStringExtra("abx_detail_token_in_param_key")
    }

    private var mTaskRewardDialog: TaskCompleteDialog? = null
    /**
     * Set when a tab's list has arrived or when that tab is absent from the menu; combineData
     * waits for both isHigh and isCf.
     */
    private var isHigh = false
    private var isCf = false
    var apkName: String? = null
    private var downloadPath: String? = null
    /**
     * Per-tab buffers, replaced with empty lists on each detail response so a reload does not
     * duplicate rows.
     */
    private var mHighData = ArrayList<AbxDetailListBean>()
    private var mCfData = ArrayList<AbxDetailListBean>()
    /**
     * Tab names from the latest tabMenu, used only to decide which list flags start as already
     * loaded.
     */
    private var mIdData = ArrayList<String>()
    private var mType = 1


    /**
     * A null list is ignored, so its flag stays false and the combined list is not shown for that
     * load. Items from 充值返利 are marked isCf before buffering so each row keeps its tab of origin.
     */
    override fun getAbxDetailTaskListSuccess(data: List<AbxDetailListBean>?, tabName: String) {
        data?.let {
            if (tabName == "高额试玩") {
                isHigh = true
                mHighData.addAll(data)
            }
            if (tabName == "充值返利") {
                isCf = true
                data.forEach { it.isCf = true }
                mCfData.addAll(data)
            }
            combineData()
        }
    }

    /**
     * Example: with 3 items from 高额试玩 and 2 from 充值返利, the adapter receives 5 rows, the 3 from
     * mHighData first. The swap is posted to the UI thread because the callback's thread is not
     * fixed here.
     */
    private fun combineData() {
        if (isHigh && isCf) {
            val data = ArrayList<AbxDetailListBean>()
            data.addAll(mHighData)
            data.addAll(mCfData)
            runOnUiThread {
                mAdapter.setNewData(data)
            }
        }
    }

    override fun getAbxDetailInfoSuccess(data: AbxDetailData?) {
        mData = data
        data?.let {

            // A missing download URL turns the button into a plain close button; otherwise it
            // starts the task.
            if (it.gameInfo.downUrl == null) {
                tv_start.text = "确定"
            } else {
                tv_start.text = "开始任务"
            }

            mHighData = ArrayList<AbxDetailListBean>()
            mCfData = ArrayList<AbxDetailListBean>()
            mIdData = ArrayList<String>()
            tv_back.text = it.gameInfo.name
            xwInfoLayout?.fillAbxData(it)
            // Every tab name is recorded, but task lists are requested only for the two named
            // tabs.
            for (data1 in it.tabMenu) {
                mIdData.add(data1.tabName)
                if (data1.tabName == "高额试玩" || data1.tabName == "充值返利") {
                    mPresenter.getAbxDetailTaskList(data1.id, data1.tabName)
                }
            }
            // A tab that is absent counts as loaded, so the list is shown once the other tab arrives
            if (mIdData.contains("高额试玩") && mIdData.contains("充值返利")) {
                isHigh = false
                isCf = false
            } else {
                // If neither named tab is in the menu, both flags keep whatever values they had
                // before.
                if (mIdData.contains("高额试玩")) {
                    isHigh = false
                    isCf = true
                }
                if (mIdData.contains("充值返利")) {
                    isHigh = true
                    isCf = false
                }
            }
        }
    }


    /**
     * Reloads the details and both lists after a reward is claimed so item states refresh; this
     * calls attach again before the new request.
     */
    override fun receiveRewardSuccess() {
        ToastUtil.showToast("领取奖励成功")
        initData()
    }

    override fun onFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    val mPresenter: AbxDetailPresenter by lazy {
        AbxDetailPresenter()
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_xw_info
    }

    override fun initView() {
        setupBars()
        initRecyclerView()

        // The label decides the action; during a download it reads 正在下载..N%, so a tap only logs
        // the analytics event.
        tv_start.setOnClickListener {
            MobclickAgent.onEvent(this, "100706")
            if (tv_start.text == "确定") {
                finish()
            } else {
                if (mData != null && tv_start.text == "开始任务") {
                    // Reports the start through AdUtil with the order id and game name before any
                    // launch or download.
                    AdUtil.uploadTaskInfo(
                        4,
                        "SUB_TYPE_CPL",
                        2,
                        mData!!.gameInfo.orderId.toString(),
                        mData!!.gameInfo.name
                    )

                    var downUrl = mData!!.gameInfo.downUrl
                    // apkName is reset from the package name on each tap, because InstallAPP
                    // rewrites it into a file name.
                    apkName = mData!!.gameInfo.packageName
                    if (downUrl != null) {
                        CheckInstall(
                            mData!!.gameInfo.packageName,
                            downUrl
                        )
                    }
                }
            }
        }

        tv_tactic.setOnClickListener {
            ARouter.getInstance()
                .build("/business/TacticActivity")
                .navigation(this)
        }
    }


    /**
     * White status bar with dark icons; the title bar is pushed down by the status bar height so
     * it is not drawn under it.
     */
    private fun setupBars() {
        val color = resources.getColor(R.color.color_ffffff)
        BarUtils.setStatusBarColor(this, color)
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)

        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.top_icon_back),
            null, null, null
        )
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener { finish() }
    }

    /**
     * The XwInfoLayout header is created here and filled later by getAbxDetailInfoSuccess; tapping
     * a row claims its reward only when its state is 1.
     */
    @Suppress("DEPRECATION")
    private fun initRecyclerView() {
        rv_xw.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_xw.adapter = mAdapter
        xwInfoLayout = XwInfoLayout(rv_xw.context)
        mAdapter.addHeaderView(xwInfoLayout)
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position] as AbxDetailListBean

            if (item.state == 1) {
                mPresenter.receiveReward(id = item.id)
            }
        }
    }


    /**
     * Attaches the presenter before requesting so the response can reach this view; also called
     * again for every reload.
     */
    override fun initData() {
        mPresenter.attach(this)
        mPresenter.getAbxDetailInfo(mId.toInt(), mToken)
    }

    /**
     * Logs one analytics event per known subtype, and other subtypes log nothing. The completion
     * record is removed only while isForeground(this) reports true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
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

        if (isForeground(this)) {
            TaskUtil.removeCompleteTaskRecord(event)
        }

    }

    /**
     * Any refresh event reloads the details, which resets the buffers and requests both task lists
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onXwTaskEvent(event: XwTaskRefreshEvent) {
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onXwTabEvent(event: XwTabEvent) {
        mType = event.type
        when (event.type) {
            1 -> {
            }

            2 -> {
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Does nothing until a detail response has been stored in mData; after that, each return to
     * the foreground re-requests the details.
     */
    override fun onResume() {
        super.onResume()
        if (mData != null) {
            mPresenter.getAbxDetailInfo(mId.toInt(), mToken)
        }
    }

    /**
     * Opens the game if PackageManager knows the package, otherwise downloads it from url.
     */
    @JavascriptInterface
    fun CheckInstall(packageName: String, url: String) {
        val appInstalled =
            isApkInstalled(
                this,
                packageName
            )
        if (appInstalled) {
            OpenAPP(packageName)
        } else {
            InstallAPP(url)
        }
    }

    fun OpenAPP(packageName: String) {
        startAppByPackageName(packageName)
    }

    @JavascriptInterface
    fun InstallAPP(url: String) {
        // File name: last 10 characters of the package name plus ".apk"
        if (!apkName!!.contains(".apk")) {
            // Example: com.example.game (16 characters) becomes ample.game.apk; a name of 10 or
            // fewer characters just gets the suffix.
            if (apkName!!.length > 10) {
                apkName = apkName!!.substring(apkName!!.length - 10)
            }
            apkName += ".apk"
        }
        // Without write permission nothing is downloaded; the user is offered the app settings
        // page instead.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val adext = Environment.getExternalStorageDirectory()
            val path = adext.absolutePath + File.separator + "king" + File.separator + apkName
            val kingDir = File(adext, "king")
            // Stops when the resolved file would not sit directly in the king folder, for instance
            // with a name containing a separator or ..; downloadPath then keeps its earlier value.
            if (File(path).canonicalFile.parentFile != kingDir.canonicalFile) {
                return
            }
            downloadPath = path
            // The handler is set before the download starts so the first progress message reaches
            // mHandler.
            DownLoadApkManager.getInstance(this).setmHandler(mHandler)
            DownLoadApkManager.getInstance(this).startDownload(url, path, apkName)
        } else {
            openAppDetails()
        }
    }


    /**
     * Accepts only messages whose arg1 is 4 and whose obj equals the current apkName; what carries
     * the percent, and at 100 the label returns to 开始任务, so the next tap goes through CheckInstall
     * again.
     */
    val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.arg1 == 4 && msg.obj == apkName) {
                runOnUiThread {
                    tv_start.text = "正在下载.." + msg.what.toString() + "%"
                    if (msg.what == 100) {
                        tv_start.text = "开始任务"
                    }
                }
            }
        }
    }

    protected fun installAPK(file: File?, apkName: String) {
        if (file != null && file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)

            val schemeInstaller: Uri
            if (Build.VERSION.SDK_INT >= 24 && applicationInfo.targetSdkVersion >= 24) {
                //兼容7.0
                schemeInstaller = FileProvider.getUriForFile(this, application.packageName + ".fileprovider", file)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                schemeInstaller = Uri.parse("file://" + file.toString())
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            intent.setDataAndType(schemeInstaller, "application/vnd.android.package-archive")

            startActivity(intent)
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which maps to false.
     */
    fun isApkInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        try {
            pm.getPackageInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    enum class NetState {
        NET_NO,
        NET_2G,
        NET_3G,
        NET_4G,
        NET_WIFI,
        NET_UNKNOWN,
        NET_MOBILE
    }

    /**
     * Type 0 (mobile) maps to NET_MOBILE and 1 (Wi-Fi) to NET_WIFI, and any other connected type
     * gives NET_UNKNOWN; the 2G/3G/4G values are not returned here. No active network, or any
     * exception such as a null manager hitting !!, yields NET_NO.
     */
    fun getNetWorkType(context: Context): NetState {
        var netWorkState = NetState.NET_NO

        try {
            val connMgr = context.getSystemService("connectivity") as? ConnectivityManager
            val networkInfo = connMgr!!.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                val nType = networkInfo.type
                if (nType != 0) {
                    if (nType == 1) {
                        netWorkState = NetState.NET_WIFI
                    } else {
                        netWorkState = NetState.NET_UNKNOWN
                    }
                } else {
                    netWorkState = NetState.NET_MOBILE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return netWorkState
    }

    /**
     * An empty or null name, or a package PackageManager does not know, returns silently; a known
     * package without a launch intent shows a toast instead.
     */
    private fun startAppByPackageName(packagename: String?) {
        if (!TextUtils.isEmpty(packagename)) {

            val packageManager = packageManager
            var packageinfo: PackageInfo? = null
            try {
                packageinfo = packageManager?.getPackageInfo(packagename, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (packageinfo == null)
                return

            var mIntent = packageManager?.getLaunchIntentForPackage(packagename)
            if (mIntent != null) {
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                startActivity(mIntent)
            } else {
                ToastUtil.showToast("手机还未安装该应用")
            }

        }
    }


    /**
     * The positive button opens this app's own system details page (package:<own package>) so
     * storage permission can be granted there; it does not retry the download afterwards.
     */
    private fun openAppDetails() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("你还未获取存储权限哦，现在去获取？")
        builder.setPositiveButton("确定") { dialog, which ->
            val intent = Intent()
            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            startActivity(intent)
        }
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    /**
     * Pairs with the attach in initData and runs before the base teardown.
     */
    override fun onDestroy() {
        mPresenter.detach()
        super.onDestroy()
    }
}
