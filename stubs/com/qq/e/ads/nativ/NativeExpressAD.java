// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.util.AdError;
import java.util.ArrayList;
import java.util.List;

/** Every load hands back the number of plain ad views asked for. */
public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);
        void onADLoaded(List<NativeExpressADView> views);
        default void onRenderFail(NativeExpressADView view) { }
        default void onRenderSuccess(NativeExpressADView view) { }
        default void onADExposure(NativeExpressADView view) { }
        default void onADClicked(NativeExpressADView view) { }
        default void onADClosed(NativeExpressADView view) { }
        default void onADLeftApplication(NativeExpressADView view) { }
        default void onADOpenOverlay(NativeExpressADView view) { }
        default void onADCloseOverlay(NativeExpressADView view) { }
    }

    /**
     * A count below one still yields one view here; the ADSize and posId given to the constructor
     * are ignored, and onNoAD never comes, unlike the real SDK.
     */
    public void loadAD(int count) {
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) views.add(new NativeExpressADView(context, listener));
        new Handler(Looper.getMainLooper()).post(() -> listener.onADLoaded(views));
    }
}
