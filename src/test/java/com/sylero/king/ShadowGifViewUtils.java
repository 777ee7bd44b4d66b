package com.sylero.king;

import android.widget.ImageView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for GIF views: a GifImageView tries each image resource as a GIF through the
 * library's native decoder, which Robolectric can't load (an Android .so), and hands a non-GIF
 * image back to the ImageView. The app's images are all PNG or XML, so here every one is handed
 * back, as on a device (robolectric.properties registers this and instruments GifViewUtils).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils")
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
