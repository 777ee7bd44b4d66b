// Stand-in for the location SDK behind the app's location wrapper, which no registry serves.
package standin.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** One fix: the newest last-known location the system has, or null (no permission, no fix). */
public final class LocationClient {
    public interface Callback {
        void onLocation(Location location);
    }

    public static void requestOnce(Context context, Callback callback) {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException | NullPointerException ignored) {
        }
        Location result = best;
        new Handler(Looper.getMainLooper()).post(() -> callback.onLocation(result));
    }
}
