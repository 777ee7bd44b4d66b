/*
 * Asks for an invitation code in a centered dialog and passes the trimmed, non-empty code to the
 * listener. onStart focuses the input and opens the keyboard. Close and commit both hide the
 * keyboard before dismissing; an empty entry only shows a toast and keeps the dialog open.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.blankj.utilcode.util.KeyboardUtils
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_invitation_code_bind.*

/**
 * 绑定邀请码弹框
 */

class InvitationCodeBindDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only outside taps are blocked; the back key can still cancel.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_invitation_code_bind)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // The flag is cleared so the EditText focused next can take the soft keyboard.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            et_invitation_code?.requestFocus()
            KeyboardUtils.showSoftInput() //显示软键盘
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }


    private fun initViews() {
        tv_close.setOnClickListener {
            hideSoftInput()
            dismiss()
        }

        tv_commit.setOnClickListener {
            // Null text becomes an empty string and trim removes outer spaces, e.g. " AB12 " gives
            // "AB12", while spaces alone count as empty.
            val invitationCode = et_invitation_code.text?.toString()?.trim() ?: ""
            if (invitationCode.isEmpty()) {
                ToastUtil.showToast("请输入邀请码~")

            } else {
                // The keyboard is hidden while et_invitation_code is still attached, before
                // dismiss.
                hideSoftInput()
                dismiss()
                okListener.commit(invitationCode)
            }
        }
    }

    private fun hideSoftInput() {
        try {
            KeyboardUtils.hideSoftInput(et_invitation_code)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
