// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) { return MANAGER; }

    public static TTAdManager getAdManager() { return MANAGER; }
}
