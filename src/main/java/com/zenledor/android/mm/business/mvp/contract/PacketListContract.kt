/*
 * Answer-reward red packet contract: a normal claim by id returns a nullable list of
 * PacketListItemBean, while a doubled claim returns a nullable DoubleSubjectRewardBean. Both
 * report errors through the single onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.DoubleSubjectRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean

/**
 * 红包列表接口
 */
interface PacketListContract {
    interface View : IBaseView {
        fun receivePacketSuccess(data: List<PacketListItemBean>?)

        fun doubleReceivePacketSuccess(data: DoubleSubjectRewardBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 领取答题红包
         */
        fun receivePacket(id: Int)

        /**
         * 翻倍领取答题红包
         */
        fun doubleReceivePacket(id: Int)
    }
}
