/*
 * Shows a centred reward dialog that neither the back key nor an outside touch can close, so its
 * receive button is the only way out. The button dismisses it and passes "签到" or "领取" to the
 * listener, chosen by mType. fillSignData sets mType to 1 and always shows the phone-debris icon;
 * fillData sets mType to 2 and picks icon and label from debrisType. Both fill methods write to
 * views, so they need the content view set in onCreate.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneBean
import kotlinx.android.synthetic.main.layout_phone_reward_dialog.*

/**
 * 手机奖励弹框
 *
 */
class PhoneRewardDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    // 1 makes the button report "签到", any other value "领取"; it stays 1 if neither fill method is
    // called.
    private var mType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_phone_reward_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    fun fillData(data: TakePhoneBean) {
        mType = 2
        /**
         * 奖励类型 1-手机  其他-红包
         */
        if (data.debrisType == 1) {
            iv_reward.setBackgroundResource(R.drawable.phone_icon_debris)
            tv_reward.text = "手机碎片 x" + data.debris
        } else {
            iv_reward.setBackgroundResource(R.drawable.phone_icon_reward)
            tv_reward.text = "红包碎片 x" + data.debris
        }
    }

    fun fillSignData(data: Int) {
        mType = 1
        iv_reward.setBackgroundResource(R.drawable.phone_icon_debris)
        // The count is appended as is, so 2 shows "手机碎片 x2".
        tv_reward.text = "手机碎片 x" + data
    }

    private fun initViews() {
        tv_receive.setOnClickListener {
            // Dismissed first, then the listener gets the text matching the last fill method
            // called.
            dismiss()
            if (mType == 1) {
                okListener.commit("签到")
            } else {
                okListener.commit("领取")
            }
        }
    }

    interface OnBtnClickListener {
        fun commit(content:String)
    }
}
