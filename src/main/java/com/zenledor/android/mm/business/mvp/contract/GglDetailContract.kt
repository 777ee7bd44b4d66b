/*
 * Pairs a view with a presenter for one scratch card: getDetailData loads it by id, while
 * getReward and doubleReward claim its gold; the reward callbacks carry no data and have no
 * failure callbacks of their own.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.ScartchDetailBean

interface GglDetailContract {

    interface View : IBaseView {
        fun getDetailDataSuccess(data: ScartchDetailBean)
        fun getDetailDataFailed(msg: String)
        fun getRwardSuccess()
        fun getDoubleRwardSuccess()
    }

    interface Presenter : IPresenter<View> {
        fun getDetailData(id: Int)
        fun getReward(id: Int)
        fun doubleReward(id: Int, times: Int)
    }
}
