// Stand-in for the Umeng share/WeChat-login SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * getPlatformInfo() stands for a WeChat authorisation the user accepts: it hands back one user
 * per app install (uid/openid, name, iconurl, gender).
 */
public class UMShareAPI {
    private static UMShareAPI instance;
    private final String openId;

    private UMShareAPI(Context context) {
        openId = "o" + UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI(context.getApplicationContext());
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", openId);
        data.put("openid", openId);
        data.put("name", "WeChat user");
        data.put("iconurl", "http://127.0.0.1/avatar.png");
        data.put("gender", "1");
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, 2, data);
        });
    }
}
