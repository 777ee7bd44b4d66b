// Stand-in for the Pangle (ByteDance) ad SDK, which no registry serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) { return new TTAdNative(context); }

    public String getSdkVersion() { return "stand-in"; }

    public void requestPermissionIfNecessary(Context context) { }
}
