// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.helper;

import android.content.Context;

public class MokuHelper {
    public static void initSdk(Context context) { }

    public static void startSdk(Context context, String appId, String appSecret) { }
}
