// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

/** Every load succeeds; the listener hears on the main thread. */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) { this.context = context; }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        default void onRewardVideoCached() { }
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    /**
     * No request is made, so the listener always gets max(1, adCount) ads and never onError;
     * Pangle loads ads from its servers and can fail.
     */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) ads.add(new TTNativeExpressAd(context));
        post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        ads.add(new TTNativeExpressAd(context));
        post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd(slot);
        post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        });
    }

    /**
     * timeoutMillis is ignored, so onTimeout never fires.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        TTSplashAd ad = new TTSplashAd(context);
        post(() -> listener.onSplashAdLoad(ad));
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    static void postDelayed(Runnable r, long delayMillis) { new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis); }
}
