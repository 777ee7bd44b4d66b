// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/** Loading always succeeds; show() opens a dialog with a plain view, and its dismissal closes the ad. */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onADReceive();
        });
    }

    public void show() { show(activity); }

    /**
     * Here show() opens the dialog even if loadAD was never called, and posId is ignored; the real
     * SDK shows only an ad it has received for that position.
     */
    public void show(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        int side = (int) (300 * activity.getResources().getDisplayMetrics().density);
        dialog = new Dialog(activity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(side, side));
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onADClosed();
        });
        dialog.show();
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    public void destroy() {
        listener = null;
        close();
    }
}
