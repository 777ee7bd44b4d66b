// Stand-in for the Midong integral-wall SDK (com.mdad.sdk.mduisdk), which no registry serves.
package com.mdad.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mdad.sdk.mduisdk.common.AdData;
import java.util.ArrayList;

/** With no task server the task lists come back empty; the task pages it would open are not there. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) { return INSTANCE; }

    public void enableLog(boolean enable) { }

    public void init(Activity activity, String cid, String cuid, String key, String deviceId) { }

    public void onAppExit() { }

    public void setRewardListener(RewardListener listener) { }

    public void setDownloadListener(AppDownloadListener listener) { }

    public void getAdListAsync(Activity activity, GetAdListListener listener) { emptyList(listener); }

    public void getSignListAsync(Activity activity, GetAdListListener listener) { emptyList(listener); }

    public void getWeChatTaskList(Activity activity, GetAdListListener listener, int type) { emptyList(listener); }

    public void openMiniProgram(Activity activity, AdData data) { }

    public void openOrDownLoadApps(Activity activity, AdData data, int isSign) { }

    public void openNovelTask(Context context) { }

    public void openNewsTaskList(Context context) { }

    private static void emptyList(GetAdListListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadAdSuccess(new ArrayList<>()));
    }
}
