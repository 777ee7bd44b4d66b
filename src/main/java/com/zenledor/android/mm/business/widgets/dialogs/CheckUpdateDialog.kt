/*
 * Shows a non-cancelable update prompt whose text and button handlers are set only by fillData, so
 * the buttons do nothing until fillData is called after show(). Each button closes the dialog and
 * then reports a fixed keyword to OnBtnClickListener. The update button always sends the same
 * keyword, and the other button's keyword depends on whether the update is enforced.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig

class CheckUpdateDialog(context: Context, private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_check_update_dialog)
    }


    fun fillData(versionConfig: VersionConfig) {
        findViewById<TextView>(R.id.tv_content).text = versionConfig.content
        // An enforce value of 1 turns the second button into an exit, and any other value makes it
        // a postpone option.
        if (versionConfig.enforce == 1) {
            findViewById<TextView>(R.id.tv_cancel).text = "退出"
        } else {
            findViewById<TextView>(R.id.tv_cancel).text = "以后再说"
        }

        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            dismiss()
            okListener.commit("升级")
        }


        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            // The choice reads back the label set above, so changing one of the two strings
            // without the other changes which keyword is sent.
            if (findViewById<TextView>(R.id.tv_cancel).text == "退出") {
                okListener.commit("关闭")
            } else {
                okListener.commit("取消")
            }
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
