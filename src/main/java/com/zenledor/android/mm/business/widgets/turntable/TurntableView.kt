/*
 * Draws eight wedges in alternating colours on a canvas rotated by mAngle, with a fixed red
 * pointer on top. rotate animates mAngle over 3 seconds, slowing towards the end. When the
 * animation ends, it maps the final angle back to the slot under the pointer and hands that slot
 * to the listener.
 */
package com.zenledor.android.mm.business.widgets.turntable

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 8-slot turntable. rotate(steps) turns it by 4 full turns plus steps slots; complete(index) then
 * gets the slot (0-7) under the top pointer.
 */
class TurntableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface RotateListener {
        fun complete(index: Int)
    }

    /**
     * Set for the whole spin; rotate ignores calls while it is true.
     */
    var mRotating = false
    private var mListener: RotateListener? = null
    private var mAngle = 0f
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mOval = RectF()
    private val mPointer = Path()

    fun setListener(listener: RotateListener) {
        mListener = listener
    }

    fun rotate(steps: Int) {
        if (mRotating) return
        mRotating = true
        // Drops whole turns so the start angle stays under 360 without changing the slot under the
        // pointer: 1575 becomes 135.
        mAngle %= 360f
        ValueAnimator.ofFloat(mAngle, mAngle + 360f * 4 + steps * SLOT).apply {
            duration = 3000
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                mAngle = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mRotating = false
                    // mRotating is cleared first, so complete() may start the next spin. From rest
                    // at 0, rotate(3) ends at 1575; 1575 / 45 = 35, and 35 % 8 = 3.
                    mListener?.complete(Math.round(mAngle / SLOT) % COUNT)
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val r = Math.min(width, height) / 2f - 8
        val cx = width / 2f
        val cy = height / 2f
        mOval.set(cx - r, cy - r, cx + r, cy + r)
        canvas.save()
        canvas.rotate(mAngle, cx, cy)
        // Slot i is centred i slots anticlockwise from the top, so a clockwise turn of one slot
        // brings the next index under the pointer.
        for (i in 0 until COUNT) {
            mPaint.color = if (i % 2 == 0) Color.parseColor("#ffd66b") else Color.parseColor("#ff7b5c")
            // Slot 0 spans -112.5° to -67.5°, so it is centred at the top.
            canvas.drawArc(mOval, -90 - SLOT / 2 - i * SLOT, SLOT, true, mPaint)
        }
        canvas.restore()
        mPaint.color = Color.RED
        mPointer.reset()
        // Triangle whose base sits 8px above the rim and whose tip reaches 24px inside it.
        mPointer.moveTo(cx - 12, cy - r - 8)
        mPointer.lineTo(cx + 12, cy - r - 8)
        mPointer.lineTo(cx, cy - r + 24)
        mPointer.close()
        canvas.drawPath(mPointer, mPaint)
    }

    private companion object {
        const val COUNT = 8
        const val SLOT = 360f / COUNT
    }
}
