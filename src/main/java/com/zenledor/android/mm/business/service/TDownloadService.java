/*
 * Downloads an update APK from the URL in GeneralConst on a background thread, shows progress in a
 * status-bar notification and an optional callback, and after the download checks that the file's
 * signing certificates match the running app before opening the package installer.
 * DownloadBinder.start posts the notification and spawns a thread that resets canceled and starts
 * the worker thread running mdownApkRunnable. The worker posts what-coded messages to mHandler on
 * the main looper, which redraws or cancels the notification or installs. The canceled, progress,
 * lastRate and callback fields, plus GeneralConst.isDownload, are shared between the binder
 * caller, the worker and the main thread.
 */
package com.zenledor.android.mm.business.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.zenledor.android.common.core.CommonApp;
import com.zenledor.android.mm.business.R;
import com.zenledor.android.mm.business.core.GeneralConst;
import com.zenledor.android.mm.business.ui.activity.NotificationUpdateActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * Bound and started service; clients reach it only through DownloadBinder returned from onBind.
 */
public class TDownloadService extends Service {
    private static final int NOTIFY_ID = 0;
    // App-private where the installer is given a content URI (24+), so no other app can swap the
    // file between the signature check and the install; before 24 the installer reads a file path,
    // which it can do only on shared storage.
    private static final String SAVE_PIC_PATH = Build.VERSION.SDK_INT >= 24 ? CommonApp.getContext().getFilesDir().getAbsolutePath() : Environment.getExternalStorageState().equalsIgnoreCase("mounted") ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + File.separator + "king" + File.separator;
    /**
     * One fixed target file, so each download overwrites the previous one.
     */
    private static final String saveFileName = SAVE_REAL_PATH + "king.apk";
    private DownloadBinder binder;
    private NotificationUpdateActivity.ICallbackResult callback;
    /**
     * Set true both by a user cancel and by the worker after the last byte, so isCanceled also
     * reports a completed download.
     */
    private boolean canceled;
    private Thread downLoadThread;
    Notification mNotification;
    private NotificationManager mNotificationManager;
    private int progress;
    /**
     * Read once when the service instance is constructed, so GeneralConst.UPDATA_DOWNLOAD_URL must
     * be set before the service is created; later changes are not seen.
     */
    private String apkUrl = GeneralConst.UPDATA_DOWNLOAD_URL;
    private boolean serviceIsDestroy = false;
    /**
     * The service itself; installApk starts the installer from this non-activity context.
     */
    private Context mContext = this;
    // what: 0 = download finished, 1 = progress update, 2 = cancel notification
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // End of stream: drop the ongoing notification, then run the signature check and
            // install.
            if (what == 0) {
                GeneralConst.isDownload = false;
                TDownloadService.this.mNotificationManager.cancel(NOTIFY_ID);
                installApk(mContext);
            } else if (what == 1) {
                int percent = msg.arg1;
                GeneralConst.isDownload = true;
                // Below 100 only the notification's RemoteViews are edited; at 100 the
                // notification is rebuilt and the started state ends, though the service stays
                // alive while a client is bound.
                if (percent < 100) {
                    RemoteViews contentView = TDownloadService.this.mNotification.contentView;
                    contentView.setTextViewText(R.id.tv_progress, percent + "%");
                    contentView.setProgressBar(R.id.progressbar, 100, percent, false);
                } else {
                    TDownloadService.this.setUpNotification();
                    TDownloadService.this.stopSelf();
                }
            } else if (what == 2) {
                GeneralConst.isDownload = false;
                TDownloadService.this.mNotificationManager.cancel(NOTIFY_ID);
            }
        }
    };
    /**
     * Highest percent already reported; progress is only sent when it rises by at least one point,
     * capping reports at about one per percent.
     */
    private int lastRate = 0;
    /**
     * Runs on the worker thread; progress callbacks therefore reach the client off the main
     * thread.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(TDownloadService.this.apkUrl).openConnection();
                httpURLConnection.connect();
                // Byte count from the response header; the percent is computed against this value.
                int contentLength = httpURLConnection.getContentLength();
                inputStream = httpURLConnection.getInputStream();
                File file = new File(TDownloadService.SAVE_REAL_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                fileOutputStream = new FileOutputStream(new File(TDownloadService.saveFileName));
                byte[] bArr = new byte[1024];
                int i = 0;
                // Read, update progress, then write: each chunk is counted before it is written,
                // and the check for end of stream sits between the two.
                do {
                    int read = inputStream.read(bArr);
                    i += read;
                    // Worked example: with contentLength 2,000,000 and i 20,000, this gives 1,
                    // which exceeds lastRate 0 and is reported; at i 2,000,000 it gives 100.
                    TDownloadService.this.progress = (int) ((((float) i) / contentLength) * 100.0f);
                    Message obtainMessage = TDownloadService.this.mHandler.obtainMessage();
                    obtainMessage.what = 1;
                    obtainMessage.arg1 = TDownloadService.this.progress;
                    if (TDownloadService.this.progress >= TDownloadService.this.lastRate + 1) {
                        TDownloadService.this.mHandler.sendMessage(obtainMessage);
                        TDownloadService.this.lastRate = TDownloadService.this.progress;
                        if (TDownloadService.this.callback != null) {
                            TDownloadService.this.callback.OnBackResult(Integer.valueOf(TDownloadService.this.progress));
                        }
                    }
                    // A read of zero or less ends the download and schedules the install; when the
                    // user cancelled instead, the loop exits at the while check without this
                    // message, so no install starts.
                    if (read <= 0) {
                        TDownloadService.this.mHandler.sendEmptyMessage(0);
                        TDownloadService.this.canceled = true;
                        break;
                    }
                    // Only the bytes actually read go to the file.
                    fileOutputStream.write(bArr, 0, read);
                } while (!TDownloadService.this.canceled);
                fileOutputStream.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                TDownloadService.this.mHandler.sendEmptyMessage(2);
            } catch (IOException e2) {
                e2.printStackTrace();
                TDownloadService.this.mHandler.sendEmptyMessage(2);
            } finally {
                TDownloadService.closeQuietly(fileOutputStream);
                TDownloadService.closeQuietly(inputStream);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
    };

    /**
     * Null-tolerant close that logs rather than throws, so cleanup in finally cannot mask the
     * original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override // android.app.Service
    public void onDestroy() {
        // Clears the flag so the activity no longer treats a download as running.
        GeneralConst.isDownload = false;
        super.onDestroy();
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override // android.app.Service
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        this.binder = new DownloadBinder();
        // Same service as Context.NOTIFICATION_SERVICE; needed by every notification update and
        // cancel.
        this.mNotificationManager = (NotificationManager) getSystemService("notification");
    }

    /**
     * Control surface for clients; all methods read or write fields of the enclosing service.
     */
    public class DownloadBinder extends Binder {
        public void start() {
            synchronized (TDownloadService.this) {
                // Locks the service so this check and the thread swap in downloadApk cannot
                // interleave; a call while a download thread is alive does nothing.
                if (TDownloadService.this.downLoadThread == null || !TDownloadService.this.downLoadThread.isAlive()) {
                    TDownloadService.this.progress = 0;
                    TDownloadService.this.setUpNotification();
                    // This short-lived thread only resets canceled and launches the real worker,
                    // then exits.
                    TDownloadService.this.downLoadThread = new Thread() {
                        @Override // java.lang.Thread, java.lang.Runnable
                        public void run() {
                            TDownloadService.this.startDownload();
                        }
                    };
                    TDownloadService.this.downLoadThread.start();
                }
            }
        }

        /**
         * Cooperative: the worker reads the flag once per chunk.
         */
        public void cancel() {
            TDownloadService.this.canceled = true;
        }

        public int getProgress() {
            return TDownloadService.this.progress;
        }

        public boolean isCanceled() {
            return TDownloadService.this.canceled;
        }

        public boolean serviceIsDestroy() {
            return TDownloadService.this.serviceIsDestroy;
        }

        /**
         * Posted to the main thread so the notification is cancelled there.
         */
        public void cancelNotification() {
            TDownloadService.this.mHandler.sendEmptyMessage(2);
        }

        /**
         * Holds a single callback; a later call replaces the earlier one, and installApk calls it
         * without a null check, so it must be set before a download ends.
         */
        public void addCallback(NotificationUpdateActivity.ICallbackResult iCallbackResult) {
            TDownloadService.this.callback = iCallbackResult;
        }
    }

    /**
     * Clearing canceled first is what lets a new download run after an earlier cancel or
     * completion.
     */
    private void startDownload() {
        this.canceled = false;
        downloadApk();
    }

    /**
     * Each call builds a fresh notification under NOTIFY_ID, replacing whatever is posted, with
     * its text reset to the starting title.
     */
    private void setUpNotification() {
        Notification notification = new Notification(R.drawable.hb_logo, "开始下载超级题王.apk", System.currentTimeMillis());
        this.mNotification = notification;
        notification.flags = 2;
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
        remoteViews.setTextViewText(R.id.name, "开始下载超级题王.apk");
        this.mNotification.contentView = remoteViews;
        Intent intent = new Intent(this, NotificationUpdateActivity.class);
        // Tapping the notification reopens the progress screen; FLAG_UPDATE_CURRENT reuses the one
        // PendingIntent for request code 0.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification2 = this.mNotification;
        notification2.contentIntent = activity;
        this.mNotificationManager.notify(NOTIFY_ID, notification2);
    }

    /**
     * Synchronized on the service, so it waits for start to release the lock; it then points
     * downLoadThread at the worker, which start's alive check tracks from then on.
     */
    private synchronized void downloadApk() {
        this.downLoadThread = new Thread(this.mdownApkRunnable);
        this.downLoadThread.start();
    }

    /**
     * Compares the archive's signers with this app's own; any failure to read either side counts
     * as a mismatch.
     */
    private boolean hasSameSignature(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order: one shared certificate gives
            // true, a different or extra certificate gives false.
            return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread from the finish message; on any failed check it returns without
     * calling the callback, so the progress screen stays open.
     */
    private void installApk(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        File apkFile = new File(saveFileName);
        if (!apkFile.isFile() || !hasSameSignature(context, apkFile)) {
            return;
        }
        // From API 24 the installer is given a content URI, whose authority must match a declared
        // FileProvider covering this directory, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(1);
            intent.setDataAndType(FileProvider.getUriForFile(context, "com.sylero.king.fileprovider", new File(saveFileName)), "application/vnd.android.package-archive");
            // Required when starting an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Tells the activity to close once the installer has been launched.
            this.callback.OnBackResult("finish");
        } else {
            File file = new File(saveFileName);
            if (!file.exists()) {
                return;
            }
            // Before API 24 a file URI is used, and only for a non-empty file.
            if (file.length() > 0 && file.exists() && file.isFile()) {
                intent.setDataAndType(Uri.parse("file://" + saveFileName), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                this.callback.OnBackResult("finish");
            }
        }
    }
}
