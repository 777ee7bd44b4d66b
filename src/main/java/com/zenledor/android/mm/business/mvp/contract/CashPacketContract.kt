/*
 * Gold-to-cash exchange contract: one request with no parameters, answered by goldToCashSuccess
 * with a nullable PacketBean or by onFailed with a message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean

/**
 * 金币兑换接口
 */
interface CashPacketContract {
    interface View : IBaseView {
        fun goldToCashSuccess(data: PacketBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 金币兑换
         */
        fun goldToCash()
    }
}
