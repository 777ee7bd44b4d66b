/*
 * Declares the MVP pairing for the time packet feature. The Presenter exposes three parameterless
 * requests. The View has one success callback per request, each taking nullable data, and a single
 * onFailed shared by all three.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean

interface TimePacketContract {

    interface View : IBaseView {
        fun getPacketConfigSuccess(data: PacketConfigBean?)
        /**
         * The list is nullable and mutable, so implementers must handle null and may modify it in
         * place.
         */
        fun getPacketListSuccess(data: MutableList<PacketListItemBean>?)
        fun getPacketSuccess(data: PacketBean?)
        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun getPacketConfig()
        fun getPacketList()
        fun getPacket()
    }

}
