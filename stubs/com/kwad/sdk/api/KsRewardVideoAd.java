// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves.
package com.kwad.sdk.api;

import android.app.Activity;

/** Showing plays nothing: the callbacks arrive in the order of a video watched to the end. */
public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd() { }

    public interface RewardAdInteractionListener {
        default void onAdClicked() { }
        default void onPageDismiss() { }
        default void onVideoPlayError(int code, int extra) { }
        default void onVideoPlayEnd() { }
        default void onVideoPlayStart() { }
        default void onRewardVerify() { }
    }

    public boolean isAdEnable() { return true; }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        KsLoadManager.post(() -> {
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
            l.onRewardVerify();
            l.onPageDismiss();
        });
    }
}
