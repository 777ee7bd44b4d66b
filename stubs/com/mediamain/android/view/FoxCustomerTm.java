// Stand-in for the Tuia/Fox ad SDK (com.mediamain.android.view), which no registry serves.
package com.mediamain.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mediamain.android.view.interfaces.FoxNsTmListener;

/**
 * loadAd() hands the listener an ad as JSON with an empty landing page (activityUrl), as there
 * is no ad server; openFoxActivity() shows nothing and reports the page closed.
 */
public class FoxCustomerTm {
    private FoxNsTmListener listener;

    public FoxCustomerTm(Context context) { }

    public void setAdListener(FoxNsTmListener listener) { this.listener = listener; }

    public void loadAd(int slotId, String userId) {
        post(() -> listener.onReceiveAd("{\"activityUrl\":\"\",\"imageUrl\":\"\",\"extTitle\":\"\",\"extDesc\":\"\"}"));
    }

    public void adExposed() { }

    public void adClicked() { }

    public void openFoxActivity(String url) { post(() -> listener.onAdActivityClose(url)); }

    public void destroy() { listener = null; }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> { if (listener != null) r.run(); });
    }
}
