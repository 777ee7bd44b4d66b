// Stand-in for the CM game SDK (com.cmcm.cmgame), which no registry serves.
package com.cmcm.cmgame.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The floating view shown over a game: it holds the given content view and reports when it shows. */
public class CmGameTopView extends FrameLayout {
    public interface ScreenEventCallback {
        void onScreenTouch(MotionEvent event);
        void onDrag(MotionEvent event);
        void onViewVisible();
    }

    public CmGameTopView(View contentView, View.OnClickListener clickListener) {
        super(contentView.getContext());
        addView(contentView);
        setOnClickListener(clickListener);
    }

    public void setMoveEnable(boolean enable) { }

    public void setNeedShowAfterGameShow(boolean show) { }

    private ScreenEventCallback callback;

    public void setScreenCallback(ScreenEventCallback callback) { this.callback = callback; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) callback.onViewVisible();
    }
}
