/*
 * Shows a full-screen red-packet dialog that the user can leave only through its confirm button,
 * and lets the caller switch it between two layouts of the same view. The two fill methods write
 * the amount and title into the layout set in onCreate and toggle two views in opposite ways, so
 * they must run after show() has created the content.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zenledor.android.mm.business.R

class NewerTaskPacketDialog : AlertDialog {

    constructor(context: Context) : super(context, R.style.Dialog_Fullscreen) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(R.layout.layout_newer_packet)
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
    }

    /**
     * Newcomer mode shows tv_new and hides ll_20, the reverse of fillDayData; data is displayed
     * exactly as given, with no formatting.
     */
    fun fillNewerData(data: String) {
        findViewById<TextView>(R.id.tv_newer_money).run {
            text = data
        }
        findViewById<TextView>(R.id.tv_title_d).run {
            text = "新人红包"
        }
        findViewById<TextView>(R.id.tv_new).run {
            visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_20).run {
            visibility = View.GONE
        }
    }

    fun fillDayData(data: String) {
        findViewById<TextView>(R.id.tv_newer_money).run {
            text = data
        }
        findViewById<TextView>(R.id.tv_title_d).run {
            text = "专属红包"
        }
        findViewById<TextView>(R.id.tv_new).run {
            visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_20).run {
            visibility = View.VISIBLE
        }
    }

}
