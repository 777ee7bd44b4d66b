// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/** Nothing in the stand-in loads one; the type is there for the code that binds it. */
public interface TTFeedAd extends TTNativeAd {
    Bitmap getAdLogo();
    String getDescription();
    String getSource();
    List<TTImage> getImageList();
    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    TTNativeAd.AdInteractionListener listener);
    void setActivityForDownloadApp(Activity activity);
}
