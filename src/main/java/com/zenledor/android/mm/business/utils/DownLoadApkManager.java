/*
 * Downloads an APK over HTTP on a background thread, writes it to a given path and then opens the
 * system installer for it. startDownload is the entry point. It skips work when the same package
 * is requested again or the URL is already in flight, and it reuses a valid file already on disk.
 * Otherwise it streams the response to disk and posts percent progress to an optional Handler.
 * installAPK checks the install-unknown-apps permission first and stops when it is missing, so the
 * install must be started again after the user grants it.
 */
package com.zenledor.android.mm.business.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.zenledor.android.common.util.ToastUtil;
import com.zenledor.android.mm.business.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 下载APK新版本
 */
public class DownLoadApkManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DownLoadApkManager downLoadApkManager;
    /**
     * Context from the first getInstance call, used for package-manager checks, APK validation and
     * starting settings or installer intents.
     */
    protected Context mContext;
    // 正在下载的url集合
    private List<String> downloadList;

    private DownLoadApkManager(Context context) {
        this.mContext = context;
        // Synchronized because the download thread removes URLs while the calling thread adds and
        // checks them.
        downloadList = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * The context argument matters only on the very first call; every later call returns that same
     * instance whatever it is passed.
     */
    public static DownLoadApkManager getInstance(Context context) {
        if (downLoadApkManager == null) {
            synchronized (DownLoadApkManager.class) {
                if (downLoadApkManager == null) {
                    downLoadApkManager = new DownLoadApkManager(context);
                }
            }
        }
        return downLoadApkManager;
    }

    /**
     * Non-cancelable dialog whose only exit is the positive button, so the listener runs whenever
     * it is dismissed. It must run on the UI thread, which is why installAPK wraps it in
     * runOnUiThread.
     */
    private static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", okListener);
        builder.setCancelable(false);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.create().show();
    }

    /**
     * 跳转到安装未知应用的权限设置页
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        // The package: URI scopes the unknown-sources settings screen to this app instead of
        // listing all apps.
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        mContext.startActivity(intent);
    }

    public void setInstallPermission() {
    }

    private Handler mHandler;

    /**
     * Optional receiver for download progress; messages are sent from the download thread but
     * handled on this handler's looper.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public static final String TAG = "DownLoadApkManager";
    private long currentTime;
    private int lastProgress;

    // 缓存上次的url
    private String lastPath = "";

    /**
     * Package of the most recent startDownload request; cleared on failure so the same package can
     * be requested again.
     */
    private String mPackageName = "";

    /**
     * Nothing is installed on a call that finds the install permission missing: the method only
     * prompts and returns. It also does nothing when the file is null or missing.
     */
    protected void installAPK(File file, Context context) {
        // 适配安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 this permission is granted per app in settings, so the dialog
            // button sends the user there.
            if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                ActivityUtils.getTopActivity().runOnUiThread(() -> {
                    showAlert(ActivityUtils.getTopActivity(), "安装权限", "需要打开超级题王安装应用权限，请去设置中-权限管理-安装应用 开启此权限", (dialog, which) -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            toInstallPermissionSettingIntent();
                        }
                    });
                });

                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0~8.0
            // 是否有权限安装apk
            if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                //申请安装应用的权限
                ActivityCompat.requestPermissions(ActivityUtils.getTopActivity(), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1000);
                return;
            }
        }

        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            Uri uri;
            //android 7.0兼容处理
            if (Build.VERSION.SDK_INT >= 24 && targetSdkVersion >= 24) {
                //参数2:清单文件中provider节点里面的authorities,参数3:共享的文件
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                //对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // setFlags replaces any earlier flags; the new-task flag lets the intent start
                // from a context that is not an activity.
                uri = Uri.parse("file://" + file.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The APK MIME type routes the VIEW intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 通过网络下载新版本的apk
     */
    public void startDownload(final String apkUrl, final String apkFilePath, String packageName) {
        /**保存到本地的文件*/
        final File apkFile = new File(apkFilePath);
        // 如果文件所在的文件夹不存在，则新建一个
        File parentDir = apkFile.getParentFile();
        // The mkdirs result is not checked; if the directory cannot be made, opening the output
        // stream throws and the catch block resets state.
        if (parentDir != null && !(parentDir.exists() && parentDir.isDirectory())) {
            parentDir.mkdirs();
        }

        // A repeated request for the same non-empty package never starts a second download. It
        // installs a valid file already on disk, or else tells the user a download is running. An
        // empty mPackageName, as after a failure, always falls through.
        if (!TextUtils.isEmpty(mPackageName) && mPackageName.equals(packageName)) {
            Log.i(TAG, "包名一致，不下载");
            if (new File(apkFilePath).exists() && AppUtils.isApkValid(apkFilePath, mContext)) {
                installAPK(apkFile, mContext);
            } else {
                ToastUtil.INSTANCE.showToast("正在下载中，请稍后");
            }
            return;
        }
        // Recorded before the URL check, so the next call with this package takes the branch above
        // even if this call returns early.
        mPackageName = packageName;

        // URL-level guard against parallel downloads of one file; the URL is removed when the
        // download finishes or fails.
        if (downloadList.contains(apkUrl)){
            // 正在下载
            ToastUtil.INSTANCE.showToast("正在下载中，请稍后");
            return;
        }
        downloadList.add(apkUrl);
        /**如果文件存在并且是有效的apk，则直接安装*/
        if (new File(apkFilePath).exists()) {
            // A valid APK already on disk is installed through AppUtils without touching the
            // network; an invalid one is deleted and fetched again.
            if (AppUtils.isApkValid(apkFilePath, mContext)) {
                AppUtils.install(mContext, apkFilePath);
                return;
            } else {
                /**不是有效的apk，则删除，重新下载*/
                new File(apkFilePath).delete();
            }
        }
        lastPath = apkUrl;
        currentTime = System.currentTimeMillis();
        ToastUtil.INSTANCE.showToast("开始下载..");
        // Network and file I/O run off the calling thread; results come back only as mHandler
        // messages and the install intent.
        new Thread(new Runnable() {
            @Override
            public void run() { // 耗时操作
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    URL url = new URL(apkUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // 15-second connect and read timeouts; a timeout throws into the catch block,
                    // which frees the URL and package for a retry.
                    connection.setConnectTimeout(15 * 1000);
                    connection.setReadTimeout(15 * 1000);
                    Log.i(TAG, "connection.getResponseCode():" + connection.getResponseCode());
                    // HttpURLConnection caches the status after the first getResponseCode call, so
                    // the repeated calls send no new request.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // 301, 302, 307 and 308 are followed by reopening the Location URL once
                        // with the same timeouts. This also covers redirects between http and
                        // https, which HttpURLConnection does not follow on its own.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                                || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                                || connection.getResponseCode() == 307
                                || connection.getResponseCode() == 308) {
                            String location = connection.getHeaderField("Location");
                            connection.disconnect();
                            connection = (HttpURLConnection) new URL(location).openConnection();
                            connection.setConnectTimeout(15 * 1000);
                            connection.setReadTimeout(15 * 1000);
                        } else {
                            // 其他错误
                            downloadList.remove(apkUrl);
                            // Any other status ends the attempt and resets both guards so the URL
                            // and package can be requested again.
                            mPackageName = "";
                            return;
                        }
                    }

                    //获取到文件的大小
                    int totalByte = connection.getContentLength();

                    Log.i(TAG, "apkFilePath:" + apkFilePath);
                    in = connection.getInputStream();
                    out = new FileOutputStream(apkFilePath);
                    // 1 KB buffer; read may return fewer bytes, so only the first read bytes are
                    // written and counted.
                    byte[] bytes = new byte[1024];
                    int read;
                    int readByte = 0;
                    while ((read = in.read(bytes)) != -1) {
                        //读写到本地
                        out.write(bytes, 0, read); // 0 开始
                        //获取到每次读取的字节长度累加
                        readByte += read;

                        //计算下载百分比
                        int progress = totalByte > 0 ? (int) (100 * 1d * readByte / (totalByte)) : 0;
                        // Progress is computed in double, so 100 * readByte cannot overflow int:
                        // readByte 512000 of totalByte 2048000 gives 25. An unknown length (-1)
                        // gives 0 throughout. A message goes out for every chunk, even when the
                        // percentage has not changed.
                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage();
                            // Receivers get the percentage in what, the package name in obj and
                            // the fixed value 4 in arg1.
                            message.what = progress;
                            message.obj = packageName;
                            message.arg1 = 4;
                            mHandler.sendMessage(message);
                        }
                    }
                    // The installer opens only after the whole stream has been read; the URL is
                    // then released so it can be downloaded again.
                    installAPK(apkFile, mContext);
                    lastPath = "";
                    downloadList.remove(apkUrl);
                    out.flush();
                    in.close();
                    out.close();

                } catch (Exception e) {
                    // Any failure, such as a missing redirect Location or a write error, frees the
                    // URL and clears the package so startDownload will try again.
                    e.printStackTrace();
                    Log.e("hyw", "HttpURLConnection.Exception:" + e.getMessage() + "");
                    downloadList.remove(apkUrl);
                    mPackageName = "";
                } finally {
                    // Runs on every path; the streams closed in the success path are closed again
                    // here, which Closeable defines as having no effect.
                    closeQuietly(in);
                    closeQuietly(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Accepts null and swallows IOException, so a failed close of one stream cannot stop the other
     * close or the disconnect.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * True only when the system downloads provider is enabled or in its default state. Any of the
     * three disabled states gives false, and so does any exception from the lookup, such as the
     * package not existing.
     */
    private Boolean canDownloadState(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Opens this app's details page in settings; if no activity handles that action, it falls back
     * to the list of installed apps.
     */
    private void jumpSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }
}
