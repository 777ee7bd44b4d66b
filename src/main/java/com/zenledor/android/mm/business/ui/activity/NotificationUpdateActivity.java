/*
 * Shows a progress screen for the update download and drives TDownloadService through its binder.
 * On resume, while GeneralConst.isDownload is set and the activity has not yet been stopped, it
 * starts and binds the service; once connected it registers its callback and calls start. The
 * callback receives Integer percentages, which update the bar and, through a main-thread handler,
 * the text, or the string "finish", which closes the screen. The cancel button stops the download
 * and its notification, and onDestroy unbinds and stops the service once the binder reports
 * canceled.
 */
package com.zenledor.android.mm.business.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenledor.android.mm.business.R;
import com.zenledor.android.mm.business.core.GeneralConst;
import com.zenledor.android.mm.business.service.TDownloadService;

/**
 * The layout must provide the currentPos, progressbar1 and cancel views looked up in onCreate.
 */
public class NotificationUpdateActivity extends Activity {
    private TDownloadService.DownloadBinder binder;
    private ProgressBar mProgressBar;
    private TextView tv_progress;
    private boolean isBinded;
    private String downloadUrl;
    /**
     * Starts true and is cleared at the first onStop, so only resumes before the screen is first
     * stopped bind the service.
     */
    private boolean isDestroy = true;
    ServiceConnection conn = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            NotificationUpdateActivity.this.isBinded = false;
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds only for an in-process bind to TDownloadService.
            NotificationUpdateActivity.this.binder = (TDownloadService.DownloadBinder) iBinder;
            NotificationUpdateActivity.this.isBinded = true;
            // The callback is registered before start so no progress report is missed; start does
            // nothing if a download is already running, so a reconnect just resumes receiving
            // reports.
            NotificationUpdateActivity.this.binder.addCallback(NotificationUpdateActivity.this.callback);
            NotificationUpdateActivity.this.binder.start();
        }
    };
    private ICallbackResult callback = new ICallbackResult() {
        @Override // com.zenledor.android.mm.business.ui.activity.NotificationUpdateActivity.ICallbackResult
        public void OnBackResult(Object obj) {
            // Any value other than "finish" must be an Integer, or the cast below throws.
            if ("finish".equals(obj)) {
                NotificationUpdateActivity.this.finish();
                return;
            }
            // Called on the download thread, so the text update is handed to the main-thread
            // handler.
            int intValue = ((Integer) obj).intValue();
            NotificationUpdateActivity.this.mProgressBar.setProgress(intValue);
            NotificationUpdateActivity.this.mHandler.sendEmptyMessage(intValue);
        }
    };
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // The percent travels in message.what rather than a payload, e.g. what 42 shows 42 in
            // the text.
            NotificationUpdateActivity.this.tv_progress.setText("下载更新包中，进度 " + message.what + "% ...");
        }
    };

    public interface ICallbackResult {
        void OnBackResult(Object obj);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.update);
        getWindow().setLayout(-1, -1);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = 17;
        getWindow().setAttributes(attributes);
        this.tv_progress = (TextView) findViewById(R.id.currentPos);
        this.mProgressBar = (ProgressBar) findViewById(R.id.progressbar1);
        // A null binder means the service never connected; the screen still closes.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (NotificationUpdateActivity.this.binder != null) {
                    NotificationUpdateActivity.this.binder.cancel();
                    NotificationUpdateActivity.this.binder.cancelNotification();
                }
                NotificationUpdateActivity.this.finish();
            }
        });
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Both the flag and the screen's first visible period must hold; starting the service too
        // keeps it running after this screen unbinds.
        if (this.isDestroy && GeneralConst.isDownload) {
            Intent intent = new Intent(this, TDownloadService.class);
            startService(intent);
            bindService(intent, this.conn, 1);
        }
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On boolean fields & gives the same result as && here.
        if (this.isDestroy & GeneralConst.isDownload) {
            Intent intent2 = new Intent(this, TDownloadService.class);
            startService(intent2);
            bindService(intent2, this.conn, 1);
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        this.isDestroy = false;
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (this.isBinded) {
            unbindService(this.conn);
        }
        TDownloadService.DownloadBinder downloadBinder = this.binder;
        // Stops the service only when isCanceled is true, which holds after a user cancel or a
        // completed download; otherwise the started service keeps downloading.
        if (downloadBinder == null || !downloadBinder.isCanceled()) {
            return;
        }
        stopService(new Intent(this, TDownloadService.class));
    }
}
