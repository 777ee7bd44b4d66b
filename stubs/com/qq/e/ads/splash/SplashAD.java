// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * fetchAndShowIn() puts a plain view in the container and counts 3 s down (a tick a second),
 * then dismisses; tapping the skip view dismisses at once.
 */
public class SplashAD {
    private static final long DURATION = 3000;
    private final Activity activity;
    private final View skipView;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    /**
     * posId and fetchDelay are ignored, so nothing is fetched and no timeout applies, unlike the
     * real SDK, where fetchDelay bounds the wait for an ad.
     */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipContainer;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            View view = new View(activity);
            view.setBackgroundColor(Color.LTGRAY);
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (skipView != null) skipView.setOnClickListener(v -> dismiss());
            listener.onADLoaded(SystemClock.elapsedRealtime() + DURATION);
            listener.onADPresent();
            listener.onADExposure();
            for (long left = DURATION; left > 0; left -= 1000) {
                long l = left;
                handler.postDelayed(() -> { if (!dismissed) listener.onADTick(l); }, DURATION - left);
            }
            handler.postDelayed(this::dismiss, DURATION);
        });
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        listener.onADDismissed();
    }
}
