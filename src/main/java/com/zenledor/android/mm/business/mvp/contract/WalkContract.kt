/*
 * Declares the MVP pairing for walking gold. The Presenter has one info request and three gold
 * operations. The View has one success callback per operation and a shared onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WorkInfoBean

interface WalkContract {

    interface View : IBaseView {
        fun getWorkInfoSuccess(data: WorkInfoBean?)
        fun receiveWalkGoldSuccess()
        fun exchangeWalkGoldSuccess()
        fun doubleWalkGoldSuccess()
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getWalkInfo(walk: Int)
        /**
         * tag is taken only by receive and double, not by exchange.
         */
        fun receiveWalkGold(amount: Int, tag: Int)
        fun exchangeWalkGold(amount: Int)
        fun doubleWalkGold(amount: Int, tag: Int)
    }

}
