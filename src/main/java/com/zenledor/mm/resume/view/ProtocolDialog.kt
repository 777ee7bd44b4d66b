/*
 * Shows a modal consent dialog with a selectable agreement check that starts ticked. Accept works
 * only while the check is selected. It then closes the dialog, reports a label and stores
 * protocol_display as "1", the same key the guide dialog writes. Reject closes the dialog and
 * reports without storing anything.
 */
package com.zenledor.mm.resume.view

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R

class ProtocolDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_protocol)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun initViews() {
        // The selection state of this image is the consent flag. It starts true, so accept works
        // until the user taps it off.
        findViewById<ImageView>(R.id.image_select)!!.isSelected = true
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                okListener.commit("拒绝")
            }
        })

        findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With the check cleared, accept only shows a toast and the dialog stays open.
                if (findViewById<ImageView>(R.id.image_select)!!.isSelected) {
                    dismiss()
                    // Here the listener runs before the flag is stored, so a listener reading
                    // protocol_display still sees the earlier value.
                    okListener.commit("同意")
                    SharedPreUtil.putString("protocol_display", "1")
                } else {
                    ToastUtil.showToast("请您同意隐私政策")
                }
            }
        })

        findViewById<ImageView>(R.id.image_select)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each tap flips isSelected, which the accept handler reads at click time.
                findViewById<ImageView>(R.id.image_select)!!.isSelected = !findViewById<ImageView>(R.id.image_select)!!.isSelected
            }
        })
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
