/*
 * Shows a non-cancelable confirmation dialog with a task's name and icon and reports which of two
 * buttons was pressed. The caller passes an OnBtnClickListener at construction. Each button
 * dismisses the dialog first and then hands a fixed label to commit. fillInfo reads views from the
 * inflated layout, so it works only after show() has run onCreate.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class SearchTaskDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_search_task_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // AlertDialog can set this flag to keep its window away from the input method.
            // Clearing it lets the soft keyboard work with this window, and any failure is only
            // logged.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            okListener.commit("继续")
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            okListener.commit("取消")
        }
    }

    fun fillInfo(content: ClientSampleTaskData){
        findViewById<TextView>(R.id.tv_title).text = content.showName
        ImageLoader.loadImage(content.icon,findViewById<ImageView>(R.id.iv_icon))
    }

    /**
     * Callers tell the buttons apart only by the string: "继续" from confirm and "取消" from cancel.
     */
    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
