// Stand-in for DanmukuLight (com.anbetter.danmuku), which no registry serves.
package com.anbetter.danmuku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.anbetter.danmuku.model.DanMuModel;

/** Comments added with add() run across the view from right to left, one lane after another. */
public class DanMuView extends FrameLayout {
    private static final long DURATION_MS = 8000;
    private boolean prepared;
    private boolean hidden;
    private int lane;

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
        prepared = true;
    }

    public void hideAllDanMuView(boolean hide) {
        hidden = hide;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(hide ? INVISIBLE : VISIBLE);
    }

    public void add(DanMuModel model) {
        if (!prepared) return;
        TextView item = new TextView(getContext());
        item.setText(model.text);
        item.setSingleLine();
        if (model.textSize > 0) item.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.textSize);
        item.setTextColor(model.textColor);
        item.setBackground(model.textBackground);
        item.setPadding(model.textBackgroundPaddingLeft + model.textMarginLeft, model.textBackgroundPaddingTop,
                model.textBackgroundPaddingRight, model.textBackgroundPaddingBottom);
        item.setVisibility(hidden ? INVISIBLE : VISIBLE);
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int lanes = Math.max(1, getHeight() / Math.max(1, item.getMeasuredHeight()));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (lane++ % lanes) * item.getMeasuredHeight();
        addView(item, lp);
        ObjectAnimator run = ObjectAnimator.ofFloat(item, View.TRANSLATION_X,
                getWidth() + model.marginLeft, -item.getMeasuredWidth());
        run.setDuration(DURATION_MS);
        run.setInterpolator(new LinearInterpolator());
        run.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
            }
        });
        run.start();
    }
}
