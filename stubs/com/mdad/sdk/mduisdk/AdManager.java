// Stand-in for the Midong integral-wall SDK (com.mdad.sdk.mduisdk), which no registry serves.
package com.mdad.sdk.mduisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mdad.sdk.mduisdk.common.AdData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * With no task server, the lists are made for the user init names, for this run: two app tasks and a mini
 * program to try; an app tried becomes a sign-in task for today (until signed) and tomorrow. Before init, lists fail.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final Map<String, AdData> tried = new HashMap<>();
    private final Map<String, String> signedOn = new HashMap<>();
    private String cuid = "";
    private RewardListener rewardListener;
    private AppDownloadListener downloadListener;

    public static AdManager getInstance(Context context) { return INSTANCE; }

    public void enableLog(boolean enable) { }

    public void init(Activity activity, String cid, String cuid, String key, String deviceId) {
        tried.clear();
        signedOn.clear();
        this.cuid = cuid;
    }

    public void onAppExit() { }

    public void setRewardListener(RewardListener listener) { rewardListener = listener; }

    public void setDownloadListener(AppDownloadListener listener) { downloadListener = listener; }

    public void getAdListAsync(Activity activity, GetAdListListener listener) {
        if (cuid.isEmpty()) {
            post(() -> listener.onLoadAdFailure("not initialised"));
            return;
        }
        List<AdData> list = new ArrayList<>();
        for (int i = 1; i <= 2; i++) if (!tried.containsKey(cuid + "-" + i)) list.add(task(cuid + "-" + i, "CPA", "试玩应用" + i, "com.md.task" + i));
        post(() -> listener.onLoadAdSuccess(list));
    }

    /** Today's and tomorrow's sign-ins of the apps tried (today's until it is done). */
    public void getSignListAsync(Activity activity, GetAdListListener listener) {
        List<AdData> list = new ArrayList<>();
        for (AdData app : tried.values())
            for (int day = 0; day < 2; day++) {
                String date = date(day);
                if (day == 0 && date.equals(signedOn.get(app.id))) continue;
                AdData sign = task(app.id, "SIGN", app.name, app.package_name);
                sign.date = date;
                list.add(sign);
            }
        post(() -> listener.onLoadAdSuccess(list));
    }

    /** Type 1: the mini-program tasks; type 0: their sign-ins (none, a mini program is done at once). */
    public void getWeChatTaskList(Activity activity, GetAdListListener listener, int type) {
        List<AdData> list = new ArrayList<>();
        if (type == 1) list.add(task(cuid + "-wx", "WX", "小程序体验", ""));
        post(() -> listener.onLoadAdSuccess(list));
    }

    public void openMiniProgram(Activity activity, AdData data) { }

    /** Downloads (start, 100 %, done) and counts the app as tried, or as signed today when isSign is 1; then rewards. */
    public void openOrDownLoadApps(Activity activity, AdData data, int isSign) {
        if (isSign == 1) signedOn.put(data.id, date(0));
        else tried.put(data.id, data);
        post(() -> {
            if (downloadListener != null) {
                downloadListener.onDownloadStart(data.id);
                downloadListener.onProgressUpdate(data.id, 100);
                downloadListener.onDownloadSuccess(data.id);
            }
            if (rewardListener != null) rewardListener.doTaskSuccess(data.package_name);
        });
    }

    public void openNovelTask(Context context) { }

    public void openNewsTaskList(Context context) { }

    private static AdData task(String id, String type, String name, String pkg) {
        AdData d = new AdData();
        d.id = id;
        d.type = type;
        d.name = name;
        d.package_name = pkg;
        d.logo = "";
        d.size = "20";
        d.description = "下载安装后打开试玩3分钟";
        d.sign_description = "次日起每天打开一次";
        d.guide = "打开后浏览满30秒";
        d.sign_price = "0.5,0.5,0.5";
        d.uprice = 1;
        d.usign_price_total = 1.5;
        return d;
    }

    private static String date(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + plusDays * 86400000L);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
