/*
 * Declares the MVP pairing for the turntable lottery. The Presenter takes five requests. The View
 * has success and failure callbacks for most of them, and failures carry a message string.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.LotteryBox

interface TurntableLotteryContract{

    interface View : IBaseView{
        fun getLotteryInfoSuccess(times: Int, bonus: MutableList<LotteryBox>)

        fun getLotteryInfoFailed(msg: String)

        /**
         * subType goes into openLotteryBox and getLuckyCoinAmount and is also a parameter of their
         * success and failure callbacks, so the View can tell results of different kinds apart.
         */
        fun openLotteryBoxSuccess(amount: Int, subType: Int)

        fun openLotteryBoxFailed(msg: String, subType: Int)

        fun getLuckyCoinAmountSuccess(amount: Int, times: Int, subType: Int)

        fun getLuckyCoinAmountFailed(msg: String, subType: Int)

        fun doubleRewardSuccess()

        fun doubleRewardFailed(msg: String)

        /**
         * Unlike the other requests, boxDoubleReward has no matching failure callback here.
         */
        fun boxDoubleRewardSuccess()
    }

    interface Presenter : IPresenter<View>{
        fun getLotteryInfo()

        fun openLotteryBox(subType: Int)

        fun getLuckyCoinAmount(subType: Int)

        fun doubleReward()

        fun boxDoubleReward()
    }
}
