/*
 * Non-cancelable, centered two-button dialog whose title and button labels come from the caller.
 * The user's choice is reported through OnBtnClickListener.commit. Labels set in fillInfo change
 * only what is shown: commit still receives the fixed strings "继续" or "取消", so listeners must
 * match those and not the custom texts.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.Html
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class SearchTaskSelectDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_search_task_select_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Cleared so the window can take input-method focus. An exception here is logged, and
            // the dialog still shows.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_select_confirm).setOnClickListener {
            dismiss()
            okListener.commit("继续")
        }
        findViewById<TextView>(R.id.tv_select_cancel).setOnClickListener {
            dismiss()
            okListener.commit("取消")
        }
    }

    fun fillInfo(title:String,cancel:String,ok:String) {
        findViewById<TextView>(R.id.tv_select_confirm).text = ok
        findViewById<TextView>(R.id.tv_select_cancel).text = cancel
        // The title is parsed as HTML, so markup in it is rendered. Call this after show(),
        // because the views exist only once onCreate has set the layout.
        findViewById<TextView>(R.id.tv_title).text = Html.fromHtml(title)
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
