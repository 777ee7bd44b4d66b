/*
 * Pairs a view with a presenter for the common-question list: getCommonQuestionList starts the
 * load, and CommonQuestionPresenter answers through exactly one of the two view callbacks.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.CommonQuestion

interface CommonQuestionContract {

    interface View : IBaseView {
        fun getCommonQuestionListSuccess(data: List<CommonQuestion>)
        fun getCommonQuestionListFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getCommonQuestionList()
    }
}
