// Stand-in for the aiyingli integral-wall SDK (com.aiyingli.ibxmodule), which no registry serves.
package com.aiyingli.ibxmodule;

import android.content.Context;

public class IBXSdk {
    private static final IBXSdk INSTANCE = new IBXSdk();

    public static IBXSdk getInstance() { return INSTANCE; }

    public void init(Context context, String appId, String userId, String deviceId, String appSecret, String notifyUrl) { }
}
