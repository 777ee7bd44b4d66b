/*
 * Shows a message with two labelled buttons in a transparent-styled AlertDialog and reports the
 * tapped side through OnBtnClickListener.
 */
package com.zenledor.mm.resume.view

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.zenledor.mm.resume.R

/** Two-button prompt: the left button reports true, the right one false. */
class PerfectDialog(context: Context, private val message: String, private val leftText: String,
                    private val rightText: String, private val listener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the lookups below, which would otherwise return null and
        // make the !! throw.
        setContentView(R.layout.dialog_perfect)
        findViewById<TextView>(R.id.tv_message)!!.text = message
        findViewById<TextView>(R.id.tv_left)!!.run {
            text = leftText
            // Dismisses before reporting, so the listener runs with the dialog already closed;
            // true marks the left button.
            setOnClickListener { dismiss(); listener.okAction(true) }
        }
        findViewById<TextView>(R.id.tv_right)!!.run {
            text = rightText
            setOnClickListener { dismiss(); listener.okAction(false) }
        }
    }

    interface OnBtnClickListener {
        fun okAction(isOk: Boolean)
    }
}
