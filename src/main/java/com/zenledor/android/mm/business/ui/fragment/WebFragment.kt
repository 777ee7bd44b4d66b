/*
 * Hosts a web page in a fragment: it loads the URL from its arguments once per instance and passes
 * progress, title and scroll changes on to listeners. Every lifecycle hook calls lazyLoadPage,
 * which is guarded by the mLoading and mHasLoaded flags; updateProgress clears and sets these
 * flags when progress reaches 100. Script on the page reaches the fragment through a JavaScript
 * bridge named "android", whose methods check for and launch installed apps, open links in a
 * browser, and download and install APK files. Downloads check the system DownloadManager records
 * before calling DownLoadService, and apkName and downloadPath are shared between InstallAPP,
 * checkDownloadStatus and the installer. File inputs on the page open a system picker, and its
 * result returns through onActivityResult to the stored WebView callback.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.event.WebPageEvent
import com.zenledor.android.mm.business.service.DownLoadService
import com.zenledor.android.mm.business.widgets.web.CustomWebView
import com.zenledor.android.mm.business.widgets.web.MediaUtility
import com.zenledor.android.mm.business.widgets.web.WebViewProgressListener
import com.zenledor.android.mm.business.widgets.web.WebViewScrollCallBack

import java.io.File

import kotlinx.android.synthetic.main.fragment_web.*
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class WebFragment : BaseFragment() {
    private var mTargetUrl: String? = ""
    /**
     * Set to true only when progress reaches 100; after that, lazyLoadPage never loads the page
     * again for this instance.
     */
    private var mHasLoaded: Boolean = false
    /**
     * True from the loadUrl call until progress reaches 100, so repeated lifecycle callbacks
     * during a load do not restart it.
     */
    private var mLoading: Boolean = false
    /**
     * Bound to the main looper so that updateProgress touches the progress bar and the load flags
     * on the UI thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mScrollChangeListener: WebViewScrollCallBack? = null
    private var mProgressChangeListener: WebViewProgressListener? = null
    private val REQUEST_INSTALL_STATE = 101
    private val REQUEST_FILE_PICKER = 1
    /**
     * Written by checkDownloadStatus as the external-storage path where the APK is expected, and
     * read back there when an existing download is found to be complete.
     */
    private var downloadPath: String? = null
    /**
     * Built by InstallAPP from the download URL and passed on to checkDownloadStatus, so a later
     * call with another URL replaces it.
     */
    private var apkName: String? = null
    private var mFilePathCallback: ValueCallback<Uri>? = null
    /**
     * Holds the WebView's multi-file callback from onShowFileChooser until onActivityResult
     * answers it and clears it.
     */
    private var mFilePathCallbacks: ValueCallback<Array<Uri>>? = null

    companion object {
        fun getInstance(url: String): WebFragment {
            return getInstance(url, null)
        }

        /**
         * The URL is stored under a fixed key that initData reads back. Because otherParams is
         * merged afterwards, an entry under the same key in otherParams replaces the url argument.
         */
        fun getInstance(url: String, otherParams: Bundle?): WebFragment {
            val fragment = WebFragment()
            val bundle = Bundle()
            bundle.putString("web_fragment_url_key", url)
            if (otherParams != null) {
                bundle.putAll(otherParams)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutID(): Int = R.layout.fragment_web

    override fun initView() {
        initWebView()
    }

    @SuppressLint("MissingPermission")
    override fun initData() {
        // A missing argument leaves the URL null, and lazyLoadPage then shows a toast instead of
        // loading.
        mTargetUrl = arguments?.getString("web_fragment_url_key")
        lazyLoadPage()
    }

    override fun onResume() {
        super.onResume()
        lazyLoadPage()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        lazyLoadPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadPage()
    }

    /**
     * Called from initData, onResume, onHiddenChanged and setUserVisibleHint, so whichever of
     * these fires first while the fragment is not hidden starts the single load. A hidden fragment
     * never loads. Once a load is in flight, or has finished, the call does nothing.
     */
    private fun lazyLoadPage() {
        if (isHidden) {
            return
        }
        if (!mHasLoaded && !mLoading) {
            val targetUrl = mTargetUrl
            if (targetUrl != null) {
                webView.loadUrl(targetUrl)
                mLoading = true
            } else {
                ToastUtil.showToast("path is empty")
            }
        }
    }

    /**
     * Lets the host decide how to handle Back. It returns true when the press was used to step
     * back in the WebView history, and false when there is no history left and the host should
     * handle Back itself.
     */
    fun needInterceptBackPress(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            false
        }
    }

    fun setScrollChangeListener(scrollChangeListener: WebViewScrollCallBack) {
        mScrollChangeListener = scrollChangeListener
    }

    fun setProgressListener(progressListener: WebViewProgressListener) {
        mProgressChangeListener = progressListener
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external app.
        webView.webViewClient = object : WebViewClient() {}
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress drives the bar and the load flags; the optional external listener gets
                // the same raw value.
                updateProgress(newProgress)
                mProgressChangeListener?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtil.i("received title: $title")
                // Each title the page reports is broadcast on the default EventBus, so subscribers
                // elsewhere can show it; null titles are passed through unchanged.
                EventBus.getDefault().post(WebPageEvent(title))
            }

            // Returning true tells the WebView that the stored callback will be answered later.
            // The chooser is started by the activity, so the result with request code 1 reaches
            // onActivityResult here only when the host activity forwards it.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                mFilePathCallbacks = filePathCallback

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                activity?.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER)
                return true
            }
        }
        // Downloads started by the page are not handled in place: the URL is handed to whatever
        // app handles an ACTION_VIEW intent for it.
        webView.setDownloadListener { url, _, _, _, _ ->
            if (!TextUtils.isEmpty(url)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        webView.setScrollChangeListener(object : WebViewScrollCallBack {
            override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                mScrollChangeListener?.onScrollChanged(left, top, oldLeft, oldTop)
            }

        })
        webView.run {
            settings.run {
                // Caching is turned off, so every load fetches fresh content; JavaScript and DOM
                // storage are needed by the page scripts that call the bridge.
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                domStorageEnabled = true
                loadWithOverviewMode = true
                setSupportZoom(true)
            }
            // Exposes the @JavascriptInterface methods of this fragment to page script as the
            // global object "android", for example android.CheckInstall(pkg).
            addJavascriptInterface(this@WebFragment, "android")
            settings.run {
                useWideViewPort = true
                allowFileAccess = true
                // File URLs can still be opened, but script on a file page may not read other
                // files or other origins.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                builtInZoomControls = true
                allowContentAccess = true
                useWideViewPort = true
            }
            requestFocus()
            requestFocus(View.FOCUS_DOWN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == REQUEST_FILE_PICKER) {
            if (mFilePathCallback != null) {
                val result: Uri? = if (intent == null || resultCode != Activity.RESULT_OK) {
                    null
                } else {
                    intent.data
                }
                if (result != null) {
                    val picturePath = MediaUtility().getPath(CommonApp.context, result)
                    val uri = picturePath?.let { Uri.fromFile(File(it)) } ?: result
                    mFilePathCallback?.onReceiveValue(uri)
                } else {
                    mFilePathCallback?.onReceiveValue(null)
                }
            }
            if (mFilePathCallbacks != null) {
                val result: Uri? = if (intent == null || resultCode != Activity.RESULT_OK) {
                    null
                } else {
                    intent.data
                }
                if (result != null) {
                    val picturePath = MediaUtility().getPath(CommonApp.context, result)
                    val uri = picturePath?.let { Uri.fromFile(File(it)) } ?: result
                    if (mFilePathCallbacks != null) {
                        mFilePathCallbacks?.onReceiveValue(arrayOf(uri))
                    }
                } else {
                    mFilePathCallbacks?.onReceiveValue(null)
                }
            }
            // Both callbacks are cleared after any picker result, so a later chooser always starts
            // from a fresh callback and a stale one is never answered twice.
            mFilePathCallbacks = null
            mFilePathCallback = null
        }
    }


    private fun updateProgress(newProgress: Int) {
        // The update is posted, not applied directly, so the view and flag changes always run on
        // the main thread.
        mHandler.post(object : Runnable {
            override fun run() {
                Timber.d("loading: %s", newProgress)
                progress_bar?.run {
                    // Only the value 100 ends a load. For example, 40 sets the bar to 40 and keeps
                    // it visible, while 100 hides it, sets mHasLoaded and clears mLoading.
                    if (newProgress == 100) {
                        this.visibility = View.GONE// 加载完网页进度条消失
                        mHasLoaded = true
                        mLoading = false
                    }
                    this.progress = newProgress// 更新进度
                }
            }
        })
    }


    /**
     * 检查应用安装状态
     */
    @JavascriptInterface
    fun CheckInstall(packageName: String) {
        // Bridge methods run on a WebView background thread, so the reply is posted to the
        // WebView. The reply calls the page's global CheckInstall_Return with 1 if the package is
        // installed and 0 if not.
        if (isApkInstalled(activity!!, packageName)) {
            webView.post(object : Runnable {
                override fun run() {
                    webView.loadUrl("javascript:CheckInstall_Return(1)")
                }
            })
        } else {
            webView.post(object : Runnable {
                override fun run() {
                    webView.loadUrl("javascript:CheckInstall_Return(0)")
                }
            })
        }
    }

    /**
     * 用包名打开应用
     */
    @JavascriptInterface
    fun OpenAPP(packageName: String) {
        startAppByPackageName(packageName)
    }

    /**
     * 安装应用
     */
    @JavascriptInterface
    fun InstallAPP(url: String) {
        // The file name is taken from the text after the last slash; a URL with no slash gives the
        // whole URL. A name without ".apk" is cut to its last ten characters and then gets the
        // suffix. For example, "getfile?id=1234567890123" becomes "4567890123.apk", while "abc123"
        // becomes "abc123.apk".
        apkName = url.substring(url.lastIndexOf("/") + 1)
        if (apkName?.contains(".apk") == false) {
            if (apkName!!.length > 10) {
                apkName = apkName!!.substring(apkName!!.length - 10)
            }
            apkName = "$apkName.apk"
        }
        // Downloading and installing need external-storage write permission. Without it, the user
        // is only offered this app's settings page, and the download is not retried afterwards.
        if (ActivityCompat.checkSelfPermission(activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            checkDownloadStatus(url, apkName!!)
        } else {
            openAppDetails()
        }
    }

    /**
     * 用浏览器打开链接
     */
    @JavascriptInterface
    fun Browser(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // The chooser is shown only if some activity can handle the VIEW intent; otherwise a toast
        // reports that no app matched.
        if (intent.resolveActivity(activity!!.packageManager) != null) {
            intent.resolveActivity(activity!!.packageManager)
            startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            ToastUtil.showToast("没有匹配的程序")
        }
    }


    /**
     * 安装包下载
     */
    private fun checkDownloadStatus(url: String, apkName: String) {
        // Records an analytics event, then looks for an existing DownloadManager record for this
        // exact URL before deciding whether to start a new download.
        MobclickAgent.onEvent(activity, "100706")
        var isDownlaodRequester = false
        ToastUtil.showToast("正在下载")
        var query = DownloadManager.Query()
        var downloadManager = activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A query with no filter returns the download records visible to this app; each row's
        // "uri" column is compared with the requested URL.
        var cursor = downloadManager.query(query)
        loop@ while (cursor.moveToNext()) {
            val downloadUri = cursor.getString(cursor.getColumnIndex("uri"))
            if (url == downloadUri) {
                when (cursor.getInt(cursor.getColumnIndex("status"))) {
                    DownloadManager.STATUS_PAUSED -> {
                        Log.i("DownLoadService", ">>>下载暂停")
                        Log.i("DownLoadService", ">>>下载延迟")
                        val total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        // The percentage uses whole-number division. For example, 500000 of
                        // 2000000 bytes gives 25. A total of zero or less, meaning the size is not
                        // yet known, shows 0.
                        val alreadyDownLoadPersent = if (total > 0) (current * 100 / total).toInt() else 0
                        ToastUtil.showToast("正在下载，已完成" + alreadyDownLoadPersent + "%")
                    }
                    DownloadManager.STATUS_PENDING -> {
                        Log.i("DownLoadService", ">>>下载延迟")
                        val total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val alreadyDownLoadPersent = if (total > 0) (current * 100 / total).toInt() else 0
                        ToastUtil.showToast("正在下载，已完成" + alreadyDownLoadPersent + "%")
                    }
                    DownloadManager.STATUS_RUNNING -> {
                        val total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        val current = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val alreadyDownLoadPersent = if (total > 0) (current * 100 / total).toInt() else 0
                        ToastUtil.showToast("正在下载，已完成" + alreadyDownLoadPersent + "%")
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        //完成
                        ToastUtil.showToast("下载完成")
                        val dirAbsolutePath = Environment.getExternalStorageDirectory().absolutePath
                        // The path is rebuilt from external storage, a fixed folder and apkName,
                        // so it matches the earlier download only if the same name is derived
                        // again.
                        downloadPath = dirAbsolutePath + File.separator + "king" + File.separator + apkName
                        var apkPath = downloadPath
                        val file = File(apkPath)
                        // If the APK file is missing, breaking out leaves isDownlaodRequester
                        // false, and a fresh download is started below.
                        if (file.exists()) {
                            if (activity!!.applicationInfo.targetSdkVersion >= 26 && Build.VERSION.SDK_INT >= 26) {
                                val b = activity!!.packageManager.canRequestPackageInstalls()
                                installAPK(File(downloadPath), apkName)
                            } else {
                                installAPK(File(downloadPath), apkName)
                            }
                        } else {
                            // the apk is gone, so it is downloaded again below
                            break@loop
                        }
                        isDownlaodRequester = true
                    }
                    DownloadManager.STATUS_FAILED -> {
                        activity!!.runOnUiThread { ToastUtil.showToast("下载失败") }
                        // The failed record is not reused: breaking out with the flag still false
                        // leads to a new download.
                        break@loop
                    }
                }
                // Any matched status that did not break out (paused, pending, running or
                // successful) counts as handled, so no second download is started.
                isDownlaodRequester = true
                break

            }
        }
        cursor.close()
        // A new download is started only when no usable record exists. It first needs the system
        // download provider to be enabled and then a network connection.
        if (!isDownlaodRequester) {
            //下载之前 先检查下载状态
            val downloadSetting = canDownloadState()
            if (!downloadSetting) {
                jumpSetting()
                return
            }
            val state = getNetWorkType(activity!!.applicationContext)
            // getNetWorkType returns only NET_NO, NET_WIFI, NET_MOBILE or NET_UNKNOWN, so the else
            // branch covers Wi-Fi and unknown connections, which start at once. Mobile data first
            // asks the user to confirm.
            when (state) {
                NetState.NET_NO -> ToastUtil.showToast("现在还没有网哦！")
                NetState.NET_MOBILE -> {
                    val builder = AlertDialog.Builder(activity!!)
                    builder.setTitle("温馨提醒")
                    builder.setMessage("您现在使用的是非WiFi流量,是否继续?")
                    builder.setPositiveButton("继续下载") { _, _ ->
                        DownLoadService.startActionFoo(activity, url)
                    }
                    builder.setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.show()
                }
                else -> {
                    val dirAbsolutePath = Environment.getExternalStorageDirectory().absolutePath
                    val downloadPaths = dirAbsolutePath + File.separator + "king" + File.separator + apkName
                    downloadPath = downloadPaths
                    File(downloadPaths)
                    DownLoadService.startActionFoo(activity, url)
                }
            }
        }
    }

    /**
     * Does nothing when the file is null or missing. The package-archive MIME type routes the
     * intent to the system installer.
     */
    protected fun installAPK(file: File?, apkName: String) {
        if (file != null && file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            var targetSdkVersion = activity?.applicationInfo!!.targetSdkVersion
            val uri: Uri?
            if (Build.VERSION.SDK_INT >= 24 && targetSdkVersion >= 24) {
                uri = FileProvider.getUriForFile(activity!!, activity?.application?.packageName + ".fileprovider", file)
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
     * 根据包名启动APP
     */
    private fun startAppByPackageName(packagename: String) {
        // An empty name, a package that is not installed, or a package without a launcher activity
        // all end without launching. Only the last case shows a toast.
        if (TextUtils.isEmpty(packagename)) {
            return
        }
        val packageManager = activity?.packageManager
        var packageinfo: PackageInfo? = null
        try {
            packageinfo = activity?.packageManager?.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (packageinfo == null) {
            return
        }

        val resolveIntent = packageManager?.getLaunchIntentForPackage(packagename)
        if (resolveIntent != null) {
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // RESET_TASK_IF_NEEDED with NEW_TASK brings an existing task of that app to the front
            // instead of stacking a new copy of it.
            resolveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            startActivity(resolveIntent)
        } else {
            ToastUtil.showToast("手机还未安装该应用")
        }
    }

    /**
     * Runtime permissions exist only from API 23. Below that, nothing is requested. The request
     * uses code 102, and the rationale toast appears only after the user has refused once.
     */
    fun onCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity?.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.showToast("Please grant the permission this time")
                }
                ActivityCompat.requestPermissions(activity!!,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        102)
            } else {
                Log.i("wei", "onClick granted")
            }
        }
    }

    enum class NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN, NET_MOBILE
    }


    /**
     * The system download provider must be enabled for DownloadManager to work. The default state
     * and the enabled state both count as usable. Any exception, such as the provider package not
     * existing, counts as not usable.
     */
    private fun canDownloadState(): Boolean {
        try {
            val state = activity!!.packageManager.getApplicationEnabledSetting("com.android.providers.downloads")
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Opens the details page of the download provider so the user can enable it. If no activity
     * handles that page, the general app list is opened instead.
     */
    private fun jumpSetting() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:com.android.providers.downloads")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            startActivity(intent)
        }
    }

    /**
     * Sends the user to this app's own details page to grant storage permission. NO_HISTORY and
     * EXCLUDE_FROM_RECENTS keep that settings page from staying in the back stack or the recents
     * list.
     */
    private fun openAppDetails() {
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage("你还未获取存储权限哦，现在去获取？")
        builder.setPositiveButton("确定", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.addCategory("android.intent.category.DEFAULT")
                intent.data = Uri.parse("package:" + activity?.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            }
        })
        builder.setNegativeButton("取消", null)
        builder.show()
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * the false result.
     */
    fun isApkInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    /**
     * Starts at NET_NO and changes only when an active network is connected or connecting. Wi-Fi
     * and mobile are named, and every other type becomes NET_UNKNOWN. Any exception leaves the
     * result at NET_NO.
     */
    fun getNetWorkType(context: Context): NetState {
        var netState = NetState.NET_NO
        try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (manager != null) {
                val networkInfo = manager.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                    when (networkInfo.type) {
                        ConnectivityManager.TYPE_WIFI -> netState = NetState.NET_WIFI
                        ConnectivityManager.TYPE_MOBILE -> netState = NetState.NET_MOBILE
                        else -> netState = NetState.NET_UNKNOWN
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return netState
    }
}
