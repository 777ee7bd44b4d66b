// Stand-in for the GDT (Tencent) ad SDK, which no registry serves.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A plain grey view: render() reports success, and being attached to a window counts as exposure. */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (150 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(v -> { if (this.listener != null) this.listener.onADClicked(this); });
    }

    public interface BoundData {
        String getTitle();
    }

    public BoundData getBoundData() { return () -> ""; }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess(this);
        });
    }

    public void destroy() { listener = null; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onADExposure(this);
    }
}
