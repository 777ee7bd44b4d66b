// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.HashSet;
import java.util.Set;

/** Loads always succeed; show() plays nothing and reports a video watched to the end. */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() { return INSTANCE; }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) { this.listener = listener; }

    public boolean loadAd(Activity activity, WindRewardAdRequest request) {
        String id = request.getPlacementId();
        post(() -> {
            ready.add(id);
            if (listener != null) {
                listener.onVideoAdPreLoadSuccess(id);
                listener.onVideoAdLoadSuccess(id);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) { return ready.contains(placementId); }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        String id = request.getPlacementId();
        if (!ready.remove(id)) throw new IllegalArgumentException("not ready: " + id);
        post(() -> {
            if (listener == null) return;
            listener.onVideoAdPlayStart(id);
            listener.onVideoAdPlayEnd(id);
            listener.onVideoAdClosed(new WindRewardInfo(true), id);
        });
        return true;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
