/*
 * Phone binding dialog built in code: two inputs and two plain buttons in a vertical layout, whose
 * clicks pass the trimmed input to listener.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

/**
 * 手机绑定弹框: the phone number and its SMS code. It stays up until the holder dismisses it.
 */
class PhoneBindDialog(context: Context, private val listener: OnBtnClickListener) : AlertDialog(context) {

    /**
     * sendCode gets only the phone; commit gets the phone and the code, both read at click time.
     */
    interface OnBtnClickListener {
        fun sendCode(phone: String)
        fun commit(phone: String, code: String)
    }

    init {
        val etPhone = EditText(context).apply {
            hint = "请输入手机号"
            inputType = InputType.TYPE_CLASS_PHONE
        }
        val etCode = EditText(context).apply {
            hint = "请输入验证码"
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val btCode = Button(context).apply {
            text = "获取验证码"
            // Input is only trimmed, not checked, before it reaches the listener.
            setOnClickListener { listener.sendCode(etPhone.text.toString().trim()) }
        }
        val btBind = Button(context).apply {
            text = "绑定"
            // Reads both fields afresh on each click, so edits made after sending a code are what
            // get committed.
            setOnClickListener { listener.commit(etPhone.text.toString().trim(), etCode.text.toString().trim()) }
        }
        setTitle("绑定手机")
        setView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 0)
            addView(etPhone)
            addView(etCode)
            addView(btCode)
            addView(btBind)
        })
    }
}
