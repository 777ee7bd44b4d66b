/*
 * Shows a non-cancelable, centered dialog announcing a coin reward, with one button that closes
 * it, stores a preference flag and opens the cash screen. fillData writes the amount into two text
 * views. Because it uses synthetic view accessors, it must be called after show() has run
 * onCreate.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_discover_coin_dialog.*

class DiscoverCoinDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_discover_coin_dialog)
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
        tv_covert.setOnClickListener {
            dismiss()
            // The isSecondOpen flag is stored as ok before navigation starts, so it is written
            // whatever the route does.
            SharedPreUtil.putString("isSecondOpen", "ok")
            ARouter.getInstance().build("/business/CashActivity").navigation(context)
        }
    }

    fun fillData(coin: Int) {
        // Example: coin 50 shows +50 here and the same number inside the congratulation text
        // below.
        tv_coin.text = "+${coin}"
        tv_coin_desc.text = "恭喜您被选为幸运用户，获得${coin}金币奖励"
    }
}
