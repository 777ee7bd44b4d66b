/*
 * Shows one ad task, named by an intent extra, and fetches its rules, the user's progress and the
 * VIP settings through DyDetailPresenter, using signed query links built here. onResume requests
 * the detail and the account data. The detail callback splits the rules into a high list and a
 * welfare list. The account callback marks rules already rewarded, and it is run again if account
 * data came before the detail. A tab event picks which list the adapter shows, and mType is kept
 * so that later callbacks show the same list. The start label drives the task: it launches the
 * advertised app if it is installed, and otherwise downloads its package while mHandler writes the
 * progress into the label.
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
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.ResourceUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.mm.business.mvp.contract.DyDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.DyAccount
import com.zenledor.android.mm.business.mvp.model.bean.DyData
import com.zenledor.android.mm.business.mvp.model.bean.RuleX
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.Vip
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.XwTaskRefreshEvent
import com.zenledor.android.mm.business.mvp.presenter.DyDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.DyTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.DownLoadApkManager
import com.zenledor.android.mm.business.utils.SignUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.widgets.combinates.XwInfoLayout
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog

import java.io.File
import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_xw_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this ARouter path; callers must pass the task id in the dy_detail_in_param_key
 * extra.
 */
@Route(path = "/business/DyDetailActivity")
class DyDetailActivity : BaseActivity(), DyDetailContract.View {

    /**
     * Rules from divide_type 345 and 346 groups, tagged as high items, with isCf set on the 346
     * ones; a new list is built on each detail response, and only this list gets received marks.
     */
    private var mHighData = ArrayList<RuleX>()

    /**
     * Rules from divide_type 347 groups, tagged as welfare items and also handed to the header
     * layout.
     */
    private var mWelfareData = ArrayList<RuleX>()
    private val mAdapter = DyTaskListAdapter(ArrayList())
    private var xwInfoLayout: XwInfoLayout? = null
    val mPresenter by lazy { DyDetailPresenter() }
    private var mTaskRewardDialog: TaskCompleteDialog? = null
    /**
     * Read lazily from the launching intent; when it is absent, onResume sends neither request.
     */
    private val mId: String? by lazy { intent.getStringExtra("dy_detail_in_param_key") }
    /**
     * Last segment of the package URL, reshaped by InstallAPP; mHandler only reacts to messages
     * whose obj equals it.
     */
    var apkName: String? = null
    private var  downloadPath:String? = null
    /**
     * Latest detail response; taps on the start label do nothing until it is set.
     */
    private var mData:DyData? = null
    /**
     * Cached so that a detail response arriving after the account response can reapply received
     * marks to its fresh lists.
     */
    private var mAccountData:DyAccount? = null
    /**
     * 1 shows the high list and 2 the welfare list; set by XwTabEvent and read by both success
     * callbacks.
     */
    private var mType = 1


    /**
     * Builds the detail URL, with the task id as a path segment and signed media, user and device
     * parameters in the query.
     */
    fun generateDyLink(id : String): String {
        var link =StringBuilder()
        val device = JsonObject()
        device.addProperty("1", DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
        // Above API 28 msaoaid is added under key "7", so device_ids and the signature both depend
        // on the platform level.
        if (DeviceUtils.getSDKVersionCode() > 28) {
            device.addProperty("7",BusinessConstants.msaoaid)
        }

        val map = HashMap<String, String>()
        // The app id and the secret are picked by the same isTestEnvironment check, so both come
        // from one environment.
        val medId = if (CommonConstants.isTestEnvironment()) R.string.dy_app_id else R.string.dy_app_id_prod

        val mediaId = ResourceUtil.getString(medId)
        map["device_ids"] = URLEncoder.encode(device.toString(),"utf-8")
        map["media_id"] = mediaId
        map["device_type"] = "2"
        map["user_id"] = BusinessConstants.sCurrentUserInvitationCode
        val secretId = if (CommonConstants.isTestEnvironment()) R.string.dy_app_secret else R.string.dy_app_secret_prod
        // The signature covers exactly these four entries, and device_ids is signed in its
        // URL-encoded form, the same text that goes into the query.
        val sign = SignUtil.generateSignature(map, ResourceUtil.getString(secretId))

  link.append("media_id=").append(mediaId).append("&user_id=").append(BusinessConstants.sCurrentUserInvitationCode).append("&device_ids=").append(URLEncoder.encode(device.toString(),"utf-8")).append("&device_type=2").append("&sign=").append(sign)
        return "https://api.ads66.com/api/advert/"+id+"?"+link
    }

    /**
     * Same signed parameters as generateDyLink, plus the task id as advert_id in the query;
     * advert_id is not among the signed map entries.
     */
    fun generateDyAccountLink(id : String): String {
        var link =StringBuilder()
        val device = JsonObject()
        device.addProperty("1", DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))
        if (DeviceUtils.getSDKVersionCode() > 28) {
            device.addProperty("7",BusinessConstants.msaoaid)
        }

        val map = HashMap<String, String>()
        val medId = if (CommonConstants.isTestEnvironment()) R.string.dy_app_id else R.string.dy_app_id_prod

        val mediaId = ResourceUtil.getString(medId)
        map["device_ids"] = URLEncoder.encode(device.toString(),"utf-8")
        map["media_id"] = mediaId
        map["device_type"] = "2"
        map["user_id"] = BusinessConstants.sCurrentUserInvitationCode
        val secretId = if (CommonConstants.isTestEnvironment()) R.string.dy_app_secret else R.string.dy_app_secret_prod
        val sign = SignUtil.generateSignature(map, ResourceUtil.getString(secretId))

        link.append("media_id=").append(mediaId).append("&advert_id=").append(id).append("&user_id=").append(BusinessConstants.sCurrentUserInvitationCode).append("&device_ids=").append(URLEncoder.encode(device.toString(),"utf-8")).append("&device_type=2").append("&sign=").append(sign)
        return "https://api.ads66.com/api/account?"+link
    }

    /**
     * Same signed parameters with no task id; called once from initData for the VIP request.
     */
    fun generateDyVipLink(): String {
        var link =StringBuilder()
        val device = JsonObject()
        device.addProperty("1", DeviceUtil.getXwImei(ActivityUtils.getTopActivity()))

        if (DeviceUtils.getSDKVersionCode() > 28) {
            device.addProperty("7",BusinessConstants.msaoaid)
        }

        val map = HashMap<String, String>()
        val medId = if (CommonConstants.isTestEnvironment()) R.string.dy_app_id else R.string.dy_app_id_prod

        val mediaId = ResourceUtil.getString(medId)
        map["device_ids"] = URLEncoder.encode(device.toString(),"utf-8")
        map["media_id"] = mediaId
        map["device_type"] = "2"
        map["user_id"] = BusinessConstants.sCurrentUserInvitationCode
        val secretId = if (CommonConstants.isTestEnvironment()) R.string.dy_app_secret else R.string.dy_app_secret_prod
        val sign = SignUtil.generateSignature(map, ResourceUtil.getString(secretId))

        link.append("media_id=").append(mediaId).append("&user_id=").append(BusinessConstants.sCurrentUserInvitationCode).append("&device_ids=").append(URLEncoder.encode(device.toString(),"utf-8")).append("&device_type=2").append("&sign=").append(sign)

        return "https://api.ads66.com/api/conf?"+link
    }



    /**
     * Resets the start label and the title, then rebuilds both lists from the response and
     * refreshes the screen.
     */
    override fun getDyDetailInfoSuccess(data: DyData?) {
        if (data != null){
            tv_start.text = "开始任务"
            tv_back.text =data?.advert?.title
            mHighData = ArrayList()
            mWelfareData = ArrayList()
            mData = data;

            runOnUiThread {
                // rules and each rule_list are asserted non-null, so a response without them
                // throws here.
                for (it in data?.rules!!) {

                    if (it.divide_type == 345){
                        for (x in it.rule_list!!){
                            x.mType = DyTaskListAdapter.ITEM_TYPE_HIGH
                            mHighData.add(x);
                        }
                    }

                    if (it.divide_type == 346){
                        for (x in it.rule_list!!){
                            x.mType = DyTaskListAdapter.ITEM_TYPE_HIGH
                            x.isCf = true
                            mHighData.add(x);
                        }
                    }

                    if (it.divide_type == 347) {
                        for (x in it.rule_list!!) {
                            x.mType = DyTaskListAdapter.ITEM_TYPE_WELFARE
                            mWelfareData.add(x);
                        }
                    }
                }

                xwInfoLayout?.fillDyData(data.advert ,mWelfareData)
                // Without account data the selected list is shown as it is; with it,
                // getDyAccountInfoSuccess marks the new lists again and refreshes the adapter.
                if (mAccountData == null){
                    if (mType == 1){
                        mAdapter.setNewData(mHighData);
                    }else{
                        mAdapter.setNewData(mWelfareData);
                    }
                }else{
                    getDyAccountInfoSuccess(mAccountData)
                }
            }

        }
    }

    /**
     * Fills the header with account info, then marks high rules that already appear in my_awards.
     */
    override fun getDyAccountInfoSuccess(data: DyAccount?) {
        if (data != null) {
            mAccountData =data
            xwInfoLayout?.fillDyInfo(data)

            // my_awards is checked through its string form: a value printing as "{}" (2 chars) or
            // "null" (4 chars) skips marking, while a map with entries prints longer than 5 chars
            // and is cast to a map keyed by rule id.
            if (data?.my_awards.toString().isNotEmpty() && data?.my_awards.toString().length > 5) {
                val myAwards = data?.my_awards as LinkedTreeMap<String, String>

                // Each key is compared with every high rule id, and matches get isReceive; welfare
                // rules are never marked.
                for (key in myAwards.keys){
                    for (x in mHighData){
                        if (x.id == key){
                            x.isReceive = true;
                        }
                    }
                }
            }
                // Until the detail arrives the high list is empty and the adapter is left alone;
                // the detail callback later calls back in with the cached account.
                if(mHighData.isNotEmpty()) {
                    mAdapter.setNewData(if (mType == 2) mWelfareData else mHighData);
                    mAdapter.notifyDataSetChanged()
                }
        }
    }

    override fun getVipInfoSuccess(data: Vip?) {
        if (data != null) {
            xwInfoLayout?.fillVipInfo(data)
        }
    }

    /**
     * The text "517" switches the start label to the confirm text, so the next tap closes the
     * screen; any other non-empty text is shown as a toast.
     */
    override fun onFailed(msg: String) {
        if (msg.equals("517"))
        {
            tv_start.text = "确定"
        }else{
            if (msg.isNotEmpty()) {
                ToastUtil.showToast(msg)
            }
        }
    }

    /**
     * White status bar with dark icons, the title bar pushed below it, and the back label closing
     * the screen.
     */
    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this,true);
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))

        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * xwInfoLayout stays null until this runs, and the fill calls in the success callbacks are
     * skipped while it is null.
     */
    private fun initRecyclerView() {
        rv_xw.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_xw.adapter = mAdapter
        xwInfoLayout = XwInfoLayout(rv_xw.context)
        mAdapter.addHeaderView(xwInfoLayout)
        mAdapter.setOnItemClickListener { _, _, posi ->
            val item = mAdapter.data[posi] as RuleX
        }
    }

    /**
     * Attaches the view before the first request. VIP info is fetched once here, while detail and
     * account data are fetched on every resume.
     */
    override fun initData() {
        mPresenter.attach(this)

        mPresenter.getVipInfo(generateDyVipLink())
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_xw_info
    }


    override fun initView() {
        setupBars()
        initRecyclerView()

        tv_start.setOnClickListener {
            MobclickAgent.onEvent(this, "100706")
            // The label text picks the action; while a download shows its progress, the label
            // matches neither text and taps do nothing.
            if (tv_start.text == "确定"){
                finish()
            }else {

                if (mData !=null) {
                    if (tv_start.text == "开始任务") {
                        // Reports the task start with its id and title before the app is opened or
                        // downloaded.
                        AdUtil.uploadTaskInfo(4,"SUB_TYPE_CPL",2,mData!!.advert.id.toString(),mData!!.advert.title)
                        val dowloadUrl: String = mData!!.advert.package_url
                        val index = dowloadUrl.lastIndexOf("/")
                        apkName = dowloadUrl.substring(index+1)
                        CheckInstall(mData?.advert!!.package_name,dowloadUrl)
                    }
                }
            }
        }

        tv_tactic.setOnClickListener {
            ARouter.getInstance().build("/business/TacticActivity").navigation( this)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Each known subtype logs its own analytics event; the completion record is removed only while
     * isForeground reports this activity in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        if (event.subtype == "SUB_TYPE_MINI"){
            MobclickAgent.onEvent(this, "100807")
        }
        if (event.subtype == "SUB_TYPE_CPA"){
            MobclickAgent.onEvent(this, "100607")
        }
        if (event.subtype == "SUB_TYPE_SIGN"){
            MobclickAgent.onEvent(this, "100609")
        }
        if (event.subtype == "SUB_TYPE_CPL"){
            MobclickAgent.onEvent(this, "100707")
        }
        if (isForeground(this)){
            TaskUtil.removeCompleteTaskRecord(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onXwTaskEvent(event: XwTaskRefreshEvent) {
        // mId is asserted non-null here, unlike in onResume.
        mPresenter.getDyAccountInfo(generateDyAccountLink(mId!!))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onXwTabEvent(event: XwTabEvent) {
        // Any type other than 2 shows the high list.
        mType = event.type
        if (event.type == 2) {
            mAdapter.setNewData(mWelfareData)
        } else {
            mAdapter.setNewData(mHighData)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both requests run again on each resume and may answer in either order; the mAccountData
        // cache lets the detail callback reapply the account marks.
        if (mId != null) {
            mPresenter.getDyDetailInfo(generateDyLink(mId!!))
            mPresenter.getDyAccountInfo(generateDyAccountLink(mId!!))
        }
    }
    /**
     * Marked for JavaScript access but also called by the start label: an installed package is
     * launched, otherwise its URL is downloaded.
     */
    @JavascriptInterface
    fun CheckInstall(packageName:String, url:String) {

        if (isApkInstalled(this,packageName)){
            OpenAPP(packageName)
        }else{
            InstallAPP(url)
        }
    }
    fun OpenAPP(packageName:String) {
        startAppByPackageName(packageName)
    }

    /**
     * Derives apkName from the URL: a URL ending in "/abc123xyz789" has no ".apk", so its last 10
     * chars are kept and "c123xyz789.apk" is used; a segment already containing ".apk" is kept
     * whole.
     */
    @JavascriptInterface
    fun InstallAPP(url:String) {
        val index = url.lastIndexOf("/")
        apkName = url.substring(index+1)

        if (!apkName!!.contains(".apk")) {
            if(apkName!!.length>10){
                apkName = apkName!!.substring(apkName!!.length-10)
            }
            apkName = apkName+ ".apk";
        }
        // Without storage write permission no download starts, and a dialog offers the app's
        // settings page instead.
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            //有权限，做点什么
            val sdPath = Environment.getExternalStorageDirectory()
            // The file goes into a king folder at the external storage root, named by apkName.
            downloadPath = sdPath.absolutePath + File.separator + "king" + File.separator + apkName
            // The handler is set before the download starts, so progress messages reach this
            // screen.
            DownLoadApkManager.getInstance(this).setmHandler(mHandler)
            DownLoadApkManager.getInstance(this).startDownload(url,downloadPath,apkName)
        }else
        {
            //没有权限，进入设置界面
           openAppDetails()
        }
    }

     /**
      * Runs on the main looper and acts only on messages with arg1 4 whose obj equals apkName;
      * what is shown as a percentage, so 37 gives "正在下载..37%", and 100 restores the start text so
      * the label takes taps again.
      */
     val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg:Message) {
            super.handleMessage(msg)

            if (msg.arg1 == 4){

                if (msg.obj == apkName){
                    runOnUiThread {
                        tv_start.text = "正在下载.." + msg.what + "%"
                        if (msg.what == 100) {
                            tv_start.text = "开始任务"
                        }
                    }

                }
            }

        }
    }

     /**
      * Opens the system installer for an existing file and does nothing for a null or missing
      * file.
      */
     protected fun installAPK(file:File?, apkName:String) {

        if (file != null && file.exists()) {
            val i = Intent(Intent.ACTION_VIEW)
            val uri: Uri
            val targetSdkVersion = applicationInfo.targetSdkVersion
            //给目标应用一个临时授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && targetSdkVersion >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider" and must match a
                // FileProvider in the manifest, or getUriForFile throws.
                uri = FileProvider.getUriForFile(this,
                    application?.packageName + ".fileprovider",  file);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Below API 24, or with a target below it, a plain file URI is used with no
                // granted permission.
                uri = Uri.parse("file://" + file.toString())
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            i.setDataAndType(uri, "application/vnd.android.package-archive")

             startActivity(i)
        }
    }
    /**
     * Returns quietly for an empty or unknown package name; otherwise it starts the package's
     * launcher activity in a new task.
     */
    private fun startAppByPackageName(packagename:String) {
        if (TextUtils.isEmpty(packagename)) {
            return
        }
        var packageinfo: PackageInfo? = null
        try {
            packageinfo = packageManager?.getPackageInfo(packagename, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        if (packageinfo == null) {
            return
        }
        // 通过判断包名启动app
        val resolveIntent = packageManager?.getLaunchIntentForPackage(packagename)

        // A package with no launcher activity has no launch intent, so the user gets a toast
        // instead.
        if (resolveIntent!=null){
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            resolveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            startActivity(resolveIntent)
        }
        else
        {
            ToastUtil.showToast("手机还未安装该应用")
        }
    }

    /**
     * Asks before opening this app's system details page, where storage permission can be granted;
     * cancelling only closes the dialog.
     */
    private fun openAppDetails() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("你还未获取存储权限哦，现在去获取？")
        builder.setPositiveButton("确定") { dialog, which ->
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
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
     * Installed means getPackageInfo finds the package; NameNotFoundException gives false.
     */
    fun isApkInstalled(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }
    /**
     * Returns NET_NO when there is no connected or connecting network or when the lookup throws;
     * otherwise it returns NET_WIFI, NET_MOBILE or NET_UNKNOWN by network type.
     */
    fun getNetWorkType(context: Context): NetState {
        var netType = NetState.NET_NO
        try 
        { val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = cm.getActiveNetworkInfo()
            if (info != null && info.isConnectedOrConnecting) { val type = info.type
                when (type) {
                    ConnectivityManager.TYPE_WIFI -> {
                        netType = NetState.NET_WIFI
                    }
                    ConnectivityManager.TYPE_MOBILE -> {
                        netType = NetState.NET_MOBILE
                    }
                    else -> netType = NetState.NET_UNKNOWN
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

         return netType
     }
    enum class NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN, NET_MOBILE
    }

    override fun onDestroy() {
        // Releases the view attached in initData before the base class tears the screen down.
        mPresenter.detach()
        super.onDestroy()
    }
}
