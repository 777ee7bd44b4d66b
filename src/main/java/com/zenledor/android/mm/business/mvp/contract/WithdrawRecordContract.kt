/*
 * Pairs a view with a presenter for the withdraw history: loadWithdrawRecord asks for one page,
 * and both callbacks carry the loadMore flag, so the view knows which kind of load has ended.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord

interface WithdrawRecordContract {

    interface View : IBaseView {
        fun loadWithdrawRecordSuccess(loadMore: Boolean, data: List<WithdrawRecord>)
        fun onFailed(loadMore: Boolean, msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun loadWithdrawRecord(page: Int, loadMore: Boolean)
    }
}
