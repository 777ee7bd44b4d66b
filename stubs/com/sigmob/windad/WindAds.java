// Stand-in for the Sigmob ad SDK (com.sigmob.windad), which no registry serves.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;

public class WindAds {
    private static final WindAds INSTANCE = new WindAds();

    public static WindAds sharedAds() { return INSTANCE; }

    public static void requestPermission(Activity activity) { }

    public boolean startWithOptions(Context context, WindAdOptions options) { return true; }
}
