/*
 * Pairs a view with a presenter for claiming gold; the subtype that was sent is handed back to
 * receiveGoldSuccess.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface PacketContract {

    interface View : IBaseView {
        fun receiveGoldSuccess(subtype: Int)
        fun receiveGoldFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun receiveGold(subtype: Int)
    }
}
