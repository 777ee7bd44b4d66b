/*
 * MVP contract in which getRewardInfo and receiveGold both answer with a nullable GameRewardBean,
 * through separate callbacks. They share onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.GameRewardBean

interface GameContract {

    interface View : IBaseView{
        fun getRewardInfoSuccess(data: GameRewardBean?)
        fun receiveGoldSuccess(data: GameRewardBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getRewardInfo()
        fun receiveGold()
    }

}
