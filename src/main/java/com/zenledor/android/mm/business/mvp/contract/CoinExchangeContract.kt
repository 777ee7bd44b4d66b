/*
 * MVP contract for coin exchange: the presenter exchanges at a given ratio, and the view hears of
 * success with a ratio or of failure with a message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface CoinExchangeContract {

    interface View : IBaseView {
        fun exchangeSuccess(ratio: Int)
        fun exchangeFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun exchange(ratio: Int)
    }
}
