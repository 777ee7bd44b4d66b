/*
 * Draws a thick round-capped arc in two passes: a light grey 270° track, then a gradient arc over
 * it whose sweep is value out of 10000. Setting either property redraws the view.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

/**
 * Dial of the steps walked: a 270° arc filled to value out of 10000.
 */
class DialProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var gradientColors: IntArray = intArrayOf(Color.RED, Color.RED)
        set(value) {
            field = value
            invalidate()
        }

    var value: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private val mOval = RectF()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 16f
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by the 16px stroke width so the stroke, centred on the oval, stays inside the
        // view; a 200x300 view gives r = 84.
        val r = Math.min(width, height) / 2f - 16
        mOval.set(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r)
        mPaint.shader = null
        mPaint.color = Color.LTGRAY
        // Starts at 135°, lower left, and ends lower right, leaving a 90° gap at the bottom.
        canvas.drawArc(mOval, 135f, 270f, false, mPaint)
        mPaint.shader = SweepGradient(width / 2f, height / 2f, gradientColors, null)
        // A value of 5000 sweeps 135°; values outside 0..10000 are clamped first.
        canvas.drawArc(mOval, 135f, 270f * value.coerceIn(0, MAX) / MAX, false, mPaint)
    }

    private companion object {
        const val MAX = 10000
    }
}
