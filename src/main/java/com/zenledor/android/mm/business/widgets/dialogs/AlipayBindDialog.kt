/*
 * Shows a non-cancelable, centered dialog that collects an account and a real name, checks that
 * both are non-blank, and hands them to the caller. onCreate inflates the layout and wires the two
 * buttons. onStart focuses the account field and raises the soft keyboard. Every path that closes
 * the dialog goes through the overridden dismiss, which hides the keyboard first. The caller
 * receives the trimmed values through OnBtnClickListener.commit just before the dialog closes.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R

/**
 * okListener is called only after both fields pass validation, never on cancel.
 */
class AlipayBindDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog, so the user leaves only through
        // the two buttons.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_alipay_bind)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Window setup failures are logged and swallowed, so the dialog still shows, just without
        // keyboard or styling.
        try {
            // Clearing this flag lets the soft keyboard appear for the EditText fields in the
            // custom content.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context.resources.getColor(R.color.color_ffffff)))
            findViewById<EditText>(R.id.et_alipay_account)?.requestFocus()
            KeyboardUtils.showSoftInput()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        // The keyboard is hidden before the window goes away so it does not stay up over the
        // screen beneath.
        hideSoftInput()
        super.dismiss()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            hideSoftInput()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_commit)!!.setOnClickListener {
            // Values are trimmed, so input of only spaces counts as empty, shows a prompt and
            // keeps the dialog open.
            val account = findViewById<EditText>(R.id.et_alipay_account)!!.text.toString().trim()
            if (account.isEmpty()) {
                ToastUtil.showToast("请输入支付宝账号")
                return@setOnClickListener
            }
            val name = findViewById<EditText>(R.id.et_alipay_name)!!.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtil.showToast("请输入支付宝实名姓名")
                return@setOnClickListener
            }
            // The listener runs before dismiss, while the dialog is still showing.
            okListener.commit(account, name)
            dismiss()
        }
    }

    private fun hideSoftInput() {
        try {
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_alipay_account))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    interface OnBtnClickListener {

        fun commit(account: String, name: String)
    }
}
