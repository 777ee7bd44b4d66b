// Stand-in for the Oneway ad SDK (mobi.oneway.export), which no registry serves.
package mobi.oneway.export.Ad;

import android.content.Context;

public class OnewaySdk {
    public static void configure(Context context, String publishId) { }
}
