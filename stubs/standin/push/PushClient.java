// Stand-in for the push SDK behind the app's push wrapper, which no registry serves.
package standin.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.UUID;

/** start() connects at once and hands out a registration id; with no push server no message ever arrives (a push server calls {@link #listener}). */
public final class PushClient {
    public interface Listener {
        void onConnected(boolean connected);
        void onRegister(String registrationId);
        void onNotifyMessageArrived(String extras);
        void onNotifyMessageOpened(String extras);
    }

    public static Listener listener;

    public static void start(Context context, Listener listener) {
        PushClient.listener = listener;
        String id = UUID.nameUUIDFromBytes(("push:" + context.getPackageName()).getBytes()).toString().replace("-", "").substring(0, 18);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onConnected(true);
            listener.onRegister(id);
        });
    }
}
