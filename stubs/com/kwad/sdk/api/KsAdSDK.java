// Stand-in for the Kuaishou ad SDK (com.kwad.sdk), which no registry serves.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) { return true; }

    public static KsLoadManager getLoadManager() { return LOAD_MANAGER; }
}
