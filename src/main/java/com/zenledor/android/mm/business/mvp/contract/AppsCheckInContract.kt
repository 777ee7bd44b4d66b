/*
 * MVP contract for the app check-in list: a presenter that loads the list, and a view that
 * receives either the AppTaskInfo list or a failure message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

interface AppsCheckInContract {

    interface View : IBaseView {
        fun loadCheckInListSuccess(data: List<AppTaskInfo>)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun loadCheckInList()
    }
}
