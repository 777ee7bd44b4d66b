// Stand-in for the MSA OAID SDK, which no registry serves.
package standin.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import java.util.UUID;

/** Hands back one OAID per device and app, derived from ANDROID_ID (never the all-zero "limited" id). */
public final class OaidClient {
    public interface Callback {
        void onIds(boolean isSupport, String oaid);
    }

    public static void getIds(Context context, Callback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String oaid = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onIds(true, oaid));
    }
}
