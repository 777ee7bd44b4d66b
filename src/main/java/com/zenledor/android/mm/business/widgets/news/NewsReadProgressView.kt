/*
 * Grey circle with a red arc over it, drawn from 12 o'clock and sweeping clockwise by the
 * progress.
 */
package com.zenledor.android.mm.business.widgets.news

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Read progress ring; the progress is in degrees, 360 being full.
 */
class NewsReadProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var mProgress = 0
    private val mOval = RectF()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    fun setReadProgress(progress: Int) {
        mProgress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Inset 4px so the stroke, half of which lies outside the oval, is not clipped at the view
        // edge.
        mOval.set(4f, 4f, width - 4f, height - 4f)
        mPaint.color = Color.LTGRAY
        canvas.drawOval(mOval, mPaint)
        mPaint.color = Color.parseColor("#f54636")
        // Capped at 360, so larger values draw the full ring; 90 draws a quarter.
        canvas.drawArc(mOval, -90f, Math.min(mProgress, 360).toFloat(), false, mPaint)
    }
}
