/*
 * Shows the detail screen for the AppTaskInfo passed in the launching intent: it loads that task's
 * detail, fills a header layout, and fills a list that switches between two row sets. Presenter
 * callbacks write into fields that the EventBus handlers and the click listener read later.
 * Pressing start fetches a download bean whose DownType chooses between an ACTION_VIEW intent, the
 * WebActivity route, or launching or downloading a package through CheckInstall. Download progress
 * comes back through mHandler as the start button's text, and the click listener reads that text
 * to decide whether to send a new request. The presenter is attached in initData and detached in
 * onDestroy.
 */
package com.zenledor.android.mm.business.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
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
import com.zenledor.android.mm.business.mvp.contract.XwDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.XwDownloadBean
import com.zenledor.android.mm.business.mvp.model.bean.XwInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.XwListBean
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.XwDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.XwTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.DownLoadApkManager
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.widgets.combinates.XwInfoLayout
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog

import java.io.File

import kotlinx.android.synthetic.main.activity_xw_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/business/XwDetailActivity")
class XwDetailActivity : BaseActivity(), XwDetailContract.View {

  /**
   * One adapter serves both row sets: setNewData swaps the whole list, and the header added in
   * initRecyclerView stays in place.
   */
  private val mAdapter: XwTaskListAdapter = XwTaskListAdapter(ArrayList())
  /**
   * Rows from award0 followed by award1. Both lists are rebuilt on every detail success, so
   * onXwTabEvent always swaps in the latest rows.
   */
  private var mHighData: ArrayList<XwListBean> = ArrayList()
  private var mWelfareData: ArrayList<XwListBean> = ArrayList()
  /**
   * Selects the visible list. onXwTabEvent shows welfare rows for 2 and high rows otherwise.
   * getXwDetailInfoSuccess shows high rows for 1 and welfare rows otherwise.
   */
  private var mType = 1
  private var xwInfoLayout: XwInfoLayout? = null
  private var mInfoBean: XwInfoBean? = null
  /**
   * Used to filter progress messages in mHandler. It is set from the URL in
   * getXwDownloadUrlSuccess and may be reshaped by InstallAPP.
   */
  private var apkName: String? = null
  private var downloadPath: String? = null
  private var mDownloadBean: XwDownloadBean? = null
  private var mTaskRewardDialog: TaskCompleteDialog? = null

  val mPresenter by lazy { XwDetailPresenter() }

  private val mInfo by lazy {
    // The cast throws on first access if the extra is missing or of another type.
    intent.getSerializableExtra("xw_detail_in_param_key") as AppTaskInfo
  }

  /**
   * DownLoadApkManager is given this handler in InstallAPP. In progress messages, what carries the
   * percent and obj carries the file name.
   */
  val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      // arg1 == 4: download progress of the file named in obj
      if (msg.arg1 == 4) {
        // Messages for any other file name are ignored, so only the download named by the current
        // apkName updates the button.
        if (msg.obj == apkName) {
          runOnUiThread {
            tv_start.run {
              text = "正在下载.." + msg.what + "%"
            }
            // For example, what = 37 shows "正在下载..37%". At 100 the label goes back to the start
            // text, which lets the click listener send a request again.
            if (msg.what == 100) {
              tv_start.run {
                text = "开始任务"
              }
            }
          }
        }
      }
    }
  }

  override fun getXwDetailInfoSuccess(data: XwInfoBean?) {
    data?.run {
      // Every detail refresh resets the label, including one that arrives while a download is
      // still showing progress.
      tv_start.run {
        text = "开始任务"
      }
      // New lists are created so that refreshes from onResume or XwTaskRefreshEvent replace the
      // old rows rather than append to them.
      mHighData = ArrayList()
      mWelfareData = ArrayList()
      mInfoBean = this
      runOnUiThread {
        xwInfoLayout?.fillData(this, mType)
        activityList?.let {
          if (!it.isEmpty()) {
            for (activity in it) {
              val listBean = XwListBean(null, activity, XwTaskListAdapter.ITEM_TYPE_WELFARE_TASK)
              mWelfareData.add(listBean)
            }
          }
        }

        val award0 = ADInfo.awardList.award0
        val award1 = ADInfo.awardList.award1
        // Award lists are appended in order, award0 first and then award1 flagged with isCf. For
        // example, 2 and 3 awards give 5 high rows.
        if (award0?.isNotEmpty() == true) {
          for (award in award0) {
            val listBean = XwListBean(award, null, XwTaskListAdapter.ITEM_TYPE_HIGH_TASK)
            mHighData.add(listBean)
          }
        }

        if (award1?.isNotEmpty() == true) {
          for (award in award1) {
            award.isCf = true
            val listBean = XwListBean(award, null, XwTaskListAdapter.ITEM_TYPE_HIGH_TASK)
            mHighData.add(listBean)
          }
        }

        // Keeps the tab that was last chosen through onXwTabEvent.
        if (mType == 1) {
          mAdapter.setNewData(mHighData)
        } else {
          mAdapter.setNewData(mWelfareData)
        }
      }

    }
  }

  override fun getXwDownloadUrlSuccess(data: XwDownloadBean?) {
    data?.let {
      mDownloadBean = it
      // Values other than 0, 1 and 2 do nothing apart from storing the bean.
      when (it.DownType.toInt()) {
        0 -> {
          val originWebUrl = it.APPUrl
          // Takes the text after the last slash: "a/b/game.apk" gives "game.apk". With no slash,
          // the index is -1 + 1 = 0, so the whole URL is used.
          val startIndex = originWebUrl.lastIndexOf("/") + 1
          apkName = originWebUrl.substring(startIndex)
          // Skipped when the detail info has not loaded yet.
          mInfoBean?.ADInfo?.let {
            CheckInstall(it.baseInfo.pageName, originWebUrl)
          }
        }
        1 -> {
          val intent = Intent()
          intent.action = "android.intent.action.VIEW"
          intent.data = Uri.parse(it.APPUrl)
          startActivity(intent)
        }
        2 -> {
          val postcard = ARouter.getInstance().build("/business/WebActivity")
          postcard.withString("web_fragment_url_key", it.APPUrl).navigation(this@XwDetailActivity)
        }
        else -> {}
      }
    }


  }

  override fun onFailed(msg: String) {
    ToastUtil.showToast(msg)
  }


  override fun getLayoutID(): Int{
    return R.layout.activity_xw_info
  }

  override fun initView() {
    setupBars()
    initRecyclerView()
    // The analytics event and the task upload fire on every click. The download request is sent
    // only while the label shows the start text, so clicks during a download send nothing.
    tv_start.setOnClickListener {
      MobclickAgent.onEvent(this, "100706")// 开始任务按钮被点击
      AdUtil.uploadTaskInfo(4, "SUB_TYPE_CPL", 2, mInfo.id, mInfo.appName)
      if (tv_start.text == "开始任务") {
        mPresenter.getXwDownloadUrl(mInfo.id)
      }
    }

    tv_tactic.setOnClickListener {
      ARouter.getInstance().build("/business/TacticActivity").navigation(this)
    }
  }


  private fun setupBars() {
    BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
    // Pushes the title bar below the status bar, because the status bar is recolored white with
    // light-mode icons.
    BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)

    ll_title_bar.run {
      BarUtils.setStatusBarLightMode(this@XwDetailActivity, true)
      setBackgroundColor(resources.getColor(R.color.color_ffffff))
    }
    tv_back.run {
      text = mInfo.appName
      setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
      setTextColor(resources.getColor(R.color.color_333333))
    }


    tv_back.setOnClickListener {
      finish()
    }

  }

  private fun initRecyclerView() {
    rv_xw.run {
      layoutManager = LinearLayoutManager(this@XwDetailActivity, LinearLayoutManager.VERTICAL, false)
      adapter = mAdapter
      // The header is created here, and getXwDetailInfoSuccess fills it later through fillData.
      // Until this runs, xwInfoLayout is null and fillData is skipped.
      xwInfoLayout = XwInfoLayout(context)
      mAdapter.addHeaderView(xwInfoLayout)
      mAdapter.setOnItemClickListener { _, _, position ->
        val listBean = mAdapter.data[position] as XwListBean

      }
    }
  }

  override fun initData() {
    // Attaching before the first request gives the presenter a view to call back.
    mPresenter.attach(this)
    mInfo?.let {
      mPresenter.getXwDetailInfo(it.id)
    }
  }

  override fun useEventBus(): Boolean {
    return true
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onTaskCompleteEvent(event: TaskReward) {
    // Each of the four subtypes logs its own analytics event. Any other subtype logs nothing.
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

    // The completion record is removed only when isForeground reports true.
    if (isForeground(this)) {
      TaskUtil.removeCompleteTaskRecord(event)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onXwTaskEvent(event: XwTaskRefreshEvent) {
    // Reloads the detail, which rebuilds both lists and resets the start label.
    mInfo?.let {
      mPresenter.getXwDetailInfo(it.id)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onXwTabEvent(event: XwTabEvent) {
    // The type is stored so that the next detail refresh keeps the same tab.
    mType = event.type
    if (event.type == 2) {
      mAdapter.setNewData(mWelfareData)
    } else {
      mAdapter.setNewData(mHighData)
    }
  }

  override fun onResume() {
    super.onResume()
    // Reloads on every resume, so the screen refreshes on return from the installer, the settings
    // page or a launched app.
    mPresenter.getXwDetailInfo(mInfo.id)
  }

  override fun onDestroy() {
    mPresenter.detach()
    super.onDestroy()
  }

  @JavascriptInterface
  fun CheckInstall(packageName: String, url: String) {
    // Opens the package if it is installed. Otherwise it downloads from the URL.
    if (isApkInstalled(this, packageName)) {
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
    // If the last path segment contains ".apk", it is kept unchanged. Otherwise the last 10
    // characters are kept and ".apk" is added: "download?id=123456789012" becomes
    // "3456789012.apk".
    val startIndex = url.lastIndexOf("/") + 1
    val substring = url.substring(startIndex)
    apkName = substring
    if (!substring.contains(".apk")) {
      if (substring.length > 10) {
        apkName = substring.substring(substring.length - 10)
      }

      apkName += ".apk"
    }

    val whritePresion: Int = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // 如果拥有写的权限，则执行下载apk的方法，否则提示去设置中开启权限
    if (whritePresion == PackageManager.PERMISSION_GRANTED) {
      val externalStorageDirectory = Environment.getExternalStorageDirectory()
      // The file is saved under a "king" folder at the root of external storage, named after
      // apkName.
      downloadPath = externalStorageDirectory.absolutePath + File.separator + "king" + File.separator + apkName
      // The handler is set before startDownload so that progress messages reach mHandler.
      DownLoadApkManager.getInstance(this).setmHandler(mHandler)
      DownLoadApkManager.getInstance(this).startDownload(url, downloadPath, apkName)
    } else {
      openAppDetails()
    }

  }

  /**
   * 打开安装包
   */
  protected fun installAPK(file: File?,apkName:String) {
    // Does nothing when the file is null or does not exist.
    if (file != null && file.exists()) {
      val intent = Intent(Intent.ACTION_VIEW)
      /**
       * 在Android 7.0及以上版本要求开启读写权限
       *
       *
       * 解决两个错误:
       * *android.os.FileUriExposedException file:xxx exposed beyond app through Intent.getData()
       * *Couldn't find meta-data for provider with authority xxx
       */
      // APP的目标版本
      val targetSdkVersion = applicationInfo.targetSdkVersion
      // Android版本是7.0以上
      val uri: Uri
      // The FileProvider URI is used only when both the device and the target SDK are at Android
      // 7.0 or above. Its authority, package name plus ".fileprovider", must match a provider
      // declared in the manifest.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
        uri = FileProvider.getUriForFile(this, application.packageName + ".fileprovider", file)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      } else {
        uri = Uri.parse("file://" + file.toString())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      intent.setDataAndType(uri, "application/vnd.android.package-archive")
      startActivity(intent)
    }
  }

  /**
   * 根据包名启动应用
   *
   * @param packagename
   */
  private fun startAppByPackageName(packagename: String) {
    // Returns silently when the name is empty or the package is not found. The toast appears only
    // when the package exists but has no launch intent.
    if (TextUtils.isEmpty(packagename)) {
      return
    }
    var info: PackageInfo? = null
    val pManager = packageManager
    try {
      info = packageManager.getPackageInfo(packagename, 0)
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }

    if (info == null) {
      return
    }

    // 通过包管理器，检测指定的应用
    val resolveIntent = pManager?.getLaunchIntentForPackage(packagename)
    // 为该包名的启动Intent添加CATEGORY_LAUNCHER类别
    if (resolveIntent != null) {
      resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
      // NEW_TASK with RESET_TASK_IF_NEEDED brings up the target app in its own task rather than
      // stacking it on this one.
      resolveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
      startActivity(resolveIntent)
    } else {
      ToastUtil.showToast("手机还未安装该应用")
    }
  }


  private fun openAppDetails() {
    // The positive button opens this app's system details page, where storage permission can be
    // granted. Cancel only dismisses the dialog.
    val builder = AlertDialog.Builder(this@XwDetailActivity)
    builder.setMessage("你还未获取存储权限哦，现在去获取？")
    builder.setPositiveButton("确定") { dialog, which ->
      val intent = Intent()
      intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.data = Uri.parse("package:" + packageName)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
      startActivity(intent)

    }
    builder.setNegativeButton("取消", null)
    builder.show()
  }


  fun isApkInstalled(context: Context, packageName: String): Boolean {
    val packageManager = context.packageManager
    // getPackageInfo throws NameNotFoundException for an unknown package, and that exception
    // becomes false.
    return try {
      packageManager.getPackageInfo(packageName, 0)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }

  }

  /**
   * getNetWorkType returns only NET_NO, NET_MOBILE, NET_WIFI or NET_UNKNOWN.
   */
  enum class NetState {
    NET_NO,
    NET_2G,
    NET_3G,
    NET_4G,
    NET_WIFI,
    NET_UNKNOWN,
    NET_MOBILE
  }

  // 获取网络类型
  fun getNetWorkType(context: Context): NetState {
    // Stays NET_NO when there is no active network, when the network is neither connected nor
    // connecting, or when any exception is caught.
    var netState = NetState.NET_NO
    try {
      val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
      var info: NetworkInfo? = null
      if (manager != null) {
        info = manager.activeNetworkInfo
      }
      if (info != null && info.isConnectedOrConnecting) {
        val nType = info.type
        when (nType) {
          // All mobile connections map to NET_MOBILE without telling 2G, 3G or 4G apart.
          ConnectivityManager.TYPE_MOBILE -> {
            netState = NetState.NET_MOBILE
          }
          ConnectivityManager.TYPE_WIFI -> netState = NetState.NET_WIFI
          else -> netState = NetState.NET_UNKNOWN
        }

      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return netState
  }

}
