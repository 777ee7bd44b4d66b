/*
 * Shows the result of a panel draw. fillData sets the title, amount and button label from
 * drawType. On a tap, the button's current label decides whether to open the withdraw centre route
 * or to report the continue label through okListener. The dialog cannot be cancelled, so the
 * button is the only way out. fillData needs the views that onCreate inflates, so it must run
 * after show.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawPanelRewardBean
import kotlinx.android.synthetic.main.layout_withdraw_reward_dialog.*

class WithdrawRewardDialog(context: Context,private var okListener: OnBtnClickListener): AlertDialog(context,R.style.dialog_transparent) {
    private var mData : WithdrawPanelRewardBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_withdraw_reward_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Any exception from the window calls is logged instead of propagating out of onStart.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
    private fun initViews() {
        tv_continue.setOnClickListener {
            // The dialog dismisses before acting, and the branch compares against the label that
            // fillData wrote, so drawType 1 and 3 navigate while 2 commits. For any other drawType
            // the layout's own text decides.
            dismiss()
            if (tv_continue.text=="去提现"){
                ARouter.getInstance()
                        .build("/business/WithdrawCenterActivity")
                        .navigation(context)
            }else{
                okListener.commit("继续答题")
            }

        }
    }
    fun fillData(data:WithdrawPanelRewardBean){
        when(data.drawType){
            1 ->{
                // drawType 1 and 3 show the price with a currency suffix.
                tv_title.text="获得提现金额"
                tv_cash.text=data.price+"元"
                tv_continue.text="去提现"
                tv_unit.visibility= View.VISIBLE
            }
            2 ->{
                tv_title.text="获得金币奖励"
                // drawType 2 shows the price with a plus sign and hides the unit view.
                tv_cash.text="+"+data.price
                tv_continue.text="继续答题"
                tv_unit.visibility= View.GONE
            }
            3 ->{
                // Unlike drawType 1, this branch leaves tv_unit visibility as the layout set it.
                tv_title.text="获得提现金额"
                tv_cash.text=data.price+"元"
                tv_continue.text="去提现"
            }
        }
    }
    interface OnBtnClickListener {
        /**
         * 确定
         */
        fun commit(content: String)
    }
}
