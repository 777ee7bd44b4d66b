// Stand-in for the Tuia/Fox ad SDK (com.mediamain.android.view), which no registry serves.
package com.mediamain.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import com.mediamain.android.view.interfaces.FoxNsTmListener;

/**
 * loadAd() hands the listener an ad as JSON whose landing page (activityUrl) names the slot and
 * the user; openFoxActivity() opens that page in a viewer and reports it closed.
 */
public class FoxCustomerTm {
    private final Context context;
    private FoxNsTmListener listener;

    public FoxCustomerTm(Context context) { this.context = context; }

    public void setAdListener(FoxNsTmListener listener) { this.listener = listener; }

    public void loadAd(int slotId, String userId) {
        String url = "https://activity.fox.example/index/activity?adslotId=" + slotId + "&userId=" + Uri.encode(userId);
        post(() -> listener.onReceiveAd("{\"activityUrl\":\"" + url + "\",\"imageUrl\":\"\",\"extTitle\":\"\",\"extDesc\":\"\"}"));
    }

    public void adExposed() { }

    public void adClicked() { }

    public void openFoxActivity(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        post(() -> listener.onAdActivityClose(url));
    }

    public void destroy() { listener = null; }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) r.run(); });
    }
}
