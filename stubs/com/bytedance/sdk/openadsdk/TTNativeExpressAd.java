// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/** A template ad: render() hands a plain view to the listener; as an interstitial it shows in a dialog. */
public class TTNativeExpressAd {
    private final Context context;
    private View view;
    private ExpressAdInteractionListener listener;
    private Dialog dialog;

    TTNativeExpressAd(Context context) { this.context = context; }

    public interface ExpressAdInteractionListener {
        default void onAdClicked(View view, int type) { }
        default void onAdShow(View view, int type) { }
        default void onRenderFail(View view, String msg, int code) { }
        default void onRenderSuccess(View view, float width, float height) { }
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        default void onAdDismiss() { }
    }

    public interface ExpressVideoAdListener {
        default void onVideoLoad() { }
        default void onVideoError(int errorCode, int extraCode) { }
        default void onVideoAdStartPlay() { }
        default void onVideoAdPaused() { }
        default void onVideoAdContinuePlay() { }
        default void onProgressUpdate(long current, long duration) { }
        default void onVideoAdComplete() { }
        default void onClickRetry() { }
    }

    /**
     * A grey 150 dp placeholder takes the place of the rendered template view that Pangle returns.
     */
    public View getExpressAdView() {
        if (view == null) {
            view = new View(context);
            view.setBackgroundColor(Color.LTGRAY);
            int height = (int) (150 * context.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(v, 2); });
        }
        return view;
    }

    /** 5 (video) is the image mode whose list item shows the express view itself. */
    public int getImageMode() { return 5; }

    /**
     * Fixed at 3 for every ad, where Pangle reports each ad's own interaction type.
     */
    public int getInteractionType() { return 3; }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }

    /**
     * This setter, the download setter and the dislike setter all drop their argument, so none of
     * those callbacks ever fire.
     */
    public void setVideoAdListener(ExpressVideoAdListener listener) { }

    public void setDownloadListener(TTAppDownloadListener listener) { }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { }

    public void render() {
        View v = getExpressAdView();
        TTAdNative.post(() -> {
            if (listener != null) listener.onRenderSuccess(v, -1, 150);
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        View v = getExpressAdView();
        if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
        dialog = new Dialog(activity);
        dialog.setContentView(v);
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        });
        dialog.show();
        if (listener != null) listener.onAdShow(v, 2);
    }

    public void destroy() {
        listener = null;
        if (dialog != null) dialog.dismiss();
    }
}
