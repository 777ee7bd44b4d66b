/*
 * Pairs a view with a presenter for the scratch-card list: getGglList loads a ScartchBean, and any
 * failure arrives as a message string.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean

interface GglContract {

    interface View : IBaseView {
        fun getGglListSuccess(data: ScartchBean)
        fun getGglListFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getGglList()
    }
}
