package com.zenledor.android.mm.business.widgets.combinates.panelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lucky panel of 8 cells around a 3x3 grid, numbered clockwise from the top left. startGame()
 * runs the light round the cells; tryToStop(index) slows it down until it rests on that cell.
 */
public class LuckyMonkeyPanelView extends View {

    private static final int[][] CELLS = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};
    // Slowing down takes 3 ticks and the last round at most 7 more, so the light rests within 1.5 s of
    // tryToStop: its callers show the result 2 s after it.
    private static final long FAST = 60, SLOW = 150;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrent;
    private boolean mRunning;
    private boolean mStopping;
    private int mStopIndex;
    private long mDelay;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCurrent = (mCurrent + 1) % CELLS.length;
            invalidate();
            if (mStopping) {
                if (mDelay >= SLOW && (mCurrent == mStopIndex || mStopIndex < 0 || mStopIndex >= CELLS.length)) {
                    mRunning = false;
                    return;
                }
                mDelay = Math.min(SLOW, mDelay + 30);
            }
            mHandler.postDelayed(this, mDelay);
        }
    };

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isGameRunning() {
        return mRunning;
    }

    public void startGame() {
        mRunning = true;
        mStopping = false;
        mDelay = FAST;
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mDelay);
    }

    public void tryToStop(int index) {
        mStopIndex = index;
        mStopping = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        for (int i = 0; i < CELLS.length; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#ffd66b") : Color.parseColor("#ffeedd"));
            float l = CELLS[i][0] * w, t = CELLS[i][1] * h;
            canvas.drawRect(l + 4, t + 4, l + w - 4, t + h - 4, mPaint);
        }
    }
}
