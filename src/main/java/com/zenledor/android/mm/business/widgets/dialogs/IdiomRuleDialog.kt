/*
 * Centered dialog showing the idiom rule text supplied through fillData, with an OK button that
 * closes it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_idiom_rule.*

/**
 * 成语规则弹框
 */
class IdiomRuleDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_idiom_rule)

        tv_ok.setOnClickListener { dismiss() }

    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }

    // Call only after show() has run onCreate; before that the synthetic tv_desc lookup finds no
    // view in the content.
    fun fillData(desc: String) {
        tv_desc.text = desc
    }


}
