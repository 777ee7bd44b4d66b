// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** getFeedView() is a plain grey view; its attachment to a window counts as the ad being shown. */
public class KsFeedAd {
    private AdInteractionListener listener;

    KsFeedAd() { }

    public interface AdInteractionListener {
        default void onAdClicked() { }
        default void onAdShow() { }
        default void onDislikeClicked() { }
    }

    public void setAdInteractionListener(AdInteractionListener listener) { this.listener = listener; }

    public View getFeedView(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (150 * context.getResources().getDisplayMetrics().density)));
        view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(); });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View v) { if (listener != null) listener.onAdShow(); }
            @Override public void onViewDetachedFromWindow(View v) { }
        });
        return view;
    }
}
