/*
 * Shows a centered payment prompt listing the user's gold and cash balances and a principal
 * amount, with a button whose label fillData sets to a pay or insufficient-balance text. Tapping
 * the button always dismisses, and only the pay label is passed to OnBtnClickListener. fillData
 * must be called after show() because it looks views up by id.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.EarlyDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

class EarlySignDialog(context: Context, private var okListener: OnBtnClickListener) :
AlertDialog(context, R.style.dialog_transparent){

    interface OnBtnClickListener {
        fun commit(content: String)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_early_sign)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            dismiss()
            // Reads the label back from the view, so a button labelled for insufficient balance
            // just closes.
            if (findViewById<TextView>(R.id.tv_pay).text == "支付") {
                okListener.commit("支付")
            }
        }
    }

    fun fillData(userBean: UserInfo, data: EarlyDetailBean) {
        findViewById<TextView>(R.id.tv_price).text = "金币余额：" + userBean.user!!.gold + " | 现金余额：" + userBean.user!!.balance + "元"
        findViewById<TextView>(R.id.tv_principal).text = data.info.principal.toString()
        // Balance 50 against principal 100 gives the insufficient text, while equal values allow
        // payment; userBean.user must be non-null or the !! throws.
        if (userBean.user!!.balance >= data.info.principal ) {
            findViewById<TextView>(R.id.tv_pay).text = "支付"
        } else {
            findViewById<TextView>(R.id.tv_pay).text = "余额不足"
        }
    }

    override fun onStart() {
        super.onStart()
        this.window?.setGravity(Gravity.CENTER)
    }
}
