/*
 * Shows a non-cancelable reward dialog. fillData sets the amount, its unit and a
 * remaining-questions hint from a SubjectRewardBean. The continue button posts NextSubjectEvent on
 * the default EventBus and then closes the dialog. fillData looks up views in the layout set in
 * onCreate, so it must run after the dialog is shown.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.event.NextSubjectEvent

import org.greenrobot.eventbus.EventBus

class CashDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onStart() {
        super.onStart()
        try {
            // Clearing this flag lets the dialog window work with the soft keyboard. Any failure
            // here is only logged, so the dialog still shows.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_cash_dialog)
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_continue).setOnClickListener {
            EventBus.getDefault().post(NextSubjectEvent())
            dismiss()
        }
    }

    fun fillData(data: SubjectRewardBean) {
        // An incomeType of 1 shows the price as cash, and every other value shows the gold amount.
        if (data.incomeType == 1) {
            findViewById<TextView>(R.id.tv_title).text = "获得现金奖励"
            findViewById<TextView>(R.id.tv_unit).text = "元"
            findViewById<TextView>(R.id.tv_cash).text = data.price
        } else {
            findViewById<TextView>(R.id.tv_title).text = "获得金币奖励"
            findViewById<TextView>(R.id.tv_unit).text = "个"
            findViewById<TextView>(R.id.tv_cash).text = data.gold
        }

        if (data.conditions - data.allCorrectTimes == 0) {
            findViewById<TextView>(R.id.tv_next).text = ""
        } else {
            // The hint is blanked only when allCorrectTimes equals conditions. Otherwise the
            // remaining count is conditions minus conditionsTimes, with conditionsTimes capped at
            // conditions. For example, conditions 10 and conditionsTimes 4 give 6, and
            // conditionsTimes 12 gives 0.
            findViewById<TextView>(R.id.tv_next).text =
                "距离下次提现机会，还差" + (data.conditions -
                        if(data.conditionsTimes < data.conditions) data.conditionsTimes else data.conditions) + "道题"

        }
    }
}
