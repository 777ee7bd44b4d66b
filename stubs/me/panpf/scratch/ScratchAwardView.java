// Stand-in for ScratchAwardView (me.panpf.scratch), which no registry serves.
package me.panpf.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A mask image over what lies beneath; the finger wipes it away. With enableAcrossMonitor, the
 * listener hears when scratching starts and stops, when the finger leaves or enters the hint
 * view's area, and when most of that area is wiped (then the whole mask goes).
 */
public class ScratchAwardView extends View {
    private static final int GRID = 10;
    private static final float COMPLETE_RATIO = 0.7f;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean[] wiped = new boolean[GRID * GRID];
    private Bitmap maskImage;
    private Bitmap mask;
    private View hintView;
    private OnAcrossHintViewListener listener;
    private boolean out;
    private boolean completed;
    private float lastX;
    private float lastY;

    public interface OnAcrossHintViewListener {
        void onScratchingStart(ScratchAwardView view);

        void onScratchingStop(ScratchAwardView view);

        void onCompleted(ScratchAwardView view);

        void onOutEraserBorder(ScratchAwardView view, boolean out);
    }

    public ScratchAwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        eraser.setStrokeWidth(40);
    }

    public void setMaskImage(Bitmap bitmap) {
        maskImage = bitmap;
        mask = null;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        eraser.setStrokeWidth(width);
    }

    public void enableAcrossMonitor(View hintView, OnAcrossHintViewListener listener) {
        this.hintView = hintView;
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (completed || maskImage == null || getWidth() == 0 || getHeight() == 0) return;
        if (mask == null) {
            mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(mask).drawBitmap(maskImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        new Canvas(mask).drawPath(path, eraser);
        canvas.drawBitmap(mask, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (completed) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                if (listener != null) listener.onScratchingStart(this);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onScratchingStop(this);
                break;
            default:
                return true;
        }
        wipe(x, y);
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Marks the hint area's grid cells under the stroke from the last point and tells the listener what changed. */
    private void wipe(float x, float y) {
        Rect area = hintArea();
        if (area == null || listener == null) return;
        boolean nowOut = !area.contains((int) x, (int) y);
        if (nowOut != out) listener.onOutEraserBorder(this, out = nowOut);
        float radius = eraser.getStrokeWidth() / 2;
        int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / Math.max(1, radius / 2));
        int count = 0;
        for (int i = 0; i < GRID * GRID; i++) {
            float cx = area.left + (i % GRID + 0.5f) * area.width() / GRID;
            float cy = area.top + (i / GRID + 0.5f) * area.height() / GRID;
            for (int step = 0; step <= steps && !wiped[i]; step++) {
                float f = steps == 0 ? 1 : (float) step / steps;
                wiped[i] = Math.hypot(cx - (lastX + (x - lastX) * f), cy - (lastY + (y - lastY) * f)) <= radius;
            }
            if (wiped[i]) count++;
        }
        if (!completed && count >= GRID * GRID * COMPLETE_RATIO) {
            completed = true;
            listener.onCompleted(this);
        }
    }

    private Rect hintArea() {
        if (hintView == null || hintView.getWidth() == 0) return null;
        int[] mine = new int[2];
        int[] hint = new int[2];
        getLocationInWindow(mine);
        hintView.getLocationInWindow(hint);
        int left = hint[0] - mine[0];
        int top = hint[1] - mine[1];
        return new Rect(left, top, left + hintView.getWidth(), top + hintView.getHeight());
    }
}
