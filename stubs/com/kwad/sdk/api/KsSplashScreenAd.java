// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** getView() is a plain grey view: shown when attached, it ends after 3 s, or is skipped when tapped. */
public class KsSplashScreenAd {
    KsSplashScreenAd() { }

    public interface SplashScreenAdInteractionListener {
        default void onAdClicked() { }
        default void onAdShowStart() { }
        default void onAdShowEnd() { }
        default void onSkippedAd() { }
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        boolean[] ended = {false};
        view.setOnClickListener(v -> { if (!ended[0]) { ended[0] = true; listener.onSkippedAd(); } });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (!ended[0]) { ended[0] = true; listener.onAdShowEnd(); }
                }, 3000);
            }
            @Override public void onViewDetachedFromWindow(View v) { }
        });
        return view;
    }
}
