/*
 * Shows a sign-in reward. fillData writes the amount and fillTitle the heading. Both the close
 * icon and the reward area dismiss it, and the back key cancels it, but outside touches do not.
 * The constructor applies !! to the context, so a null context throws.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_sign_reward_dialog.*

/**
 * @items 签到奖励弹窗对话框
 */
class SignRewardDialog constructor(context: Context?) : AlertDialog(context!!, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_sign_reward_dialog)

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

    private fun initViews() {
        iv_close.setOnClickListener { dismiss() }
        ll_reward.setOnClickListener { dismiss() }
    }

    /**
     * 填充数据
     */
    @SuppressLint("SetTextI18n")
    fun fillData(coin: String, currency: Int) {
        // A currency of 0 shows coin as given, so "1.5" gives "+1.5元". Any other value shows whole
        // coins, so "20" gives "+20金币". In that case coin must parse as an integer, or toInt
        // throws NumberFormatException.
        if(currency==0){
            tv_price.text = "+"+coin+"元"
        }else{
            tv_price.text = "+"+coin.toInt()+"金币"
        }
    }

    fun fillTitle(title:String){
        tv_title.text = title
    }
}
