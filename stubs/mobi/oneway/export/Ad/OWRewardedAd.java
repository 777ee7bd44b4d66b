// Stand-in for the Oneway ad SDK (mobi.oneway.export), which no registry serves.
package mobi.oneway.export.Ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;

/** loadAd() is always ready; show() plays nothing and reports a video watched to the end. */
public class OWRewardedAd {
    private final String placementId;
    private final OWRewardedAdListener listener;

    public OWRewardedAd(Activity activity, String placementId, OWRewardedAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() { post(listener::onAdReady); }

    public void show(Activity activity) {
        post(() -> {
            listener.onAdShow(placementId);
            listener.onAdFinish(placementId, OnewayAdCloseType.COMPLETED, "");
            listener.onAdClose(placementId, OnewayAdCloseType.COMPLETED);
        });
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
