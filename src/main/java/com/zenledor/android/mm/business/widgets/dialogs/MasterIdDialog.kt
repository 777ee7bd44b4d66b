/*
 * Centered dialog that shows the master invitation code from a UserInfo and closes on its OK
 * button.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

import kotlinx.android.synthetic.main.layout_mater_id.*

/**
 * 师傅ID弹框
 */

class MasterIdDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_mater_id)
        initViews()
    }

    private fun initViews() {
        tv_ok.setOnClickListener { dismiss() }
    }

    // Puts masterId after a fixed label; call after show() so that tv_master_id exists.
    fun fillData(userBean: UserInfo) {
        tv_master_id.text = "您的师傅邀请码：${userBean.masterId}"
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
}
