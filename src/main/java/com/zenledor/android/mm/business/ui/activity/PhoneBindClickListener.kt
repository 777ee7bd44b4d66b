package com.zenledor.android.mm.business.ui.activity

import android.view.View
import com.zenledor.android.mm.business.mvp.presenter.NewerPresenter
import com.zenledor.android.mm.business.widgets.dialogs.PhoneBindDialog

/**
 * 手机绑定: opens PhoneBindDialog; the code request and the bind go through a presenter attached
 * to the activity, whose bindPhoneSuccess dismisses the dialog and stores mPhone.
 */
class PhoneBindClickListener(private val activity: NewerActivity) : View.OnClickListener {
    private val mPresenter by lazy { NewerPresenter().apply { attach(activity) } }

    override fun onClick(v: View?) {
        val dialog = activity.mPhoneBindDialog ?: PhoneBindDialog(activity, object : PhoneBindDialog.OnBtnClickListener {
            override fun sendCode(phone: String) {
                mPresenter.sendVerifyCode(phone)
            }

            override fun commit(phone: String, code: String) {
                activity.mPhone = phone
                mPresenter.bindPhone(phone, code)
            }
        }).also { activity.mPhoneBindDialog = it }
        dialog.show()
    }
}
