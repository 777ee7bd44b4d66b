/*
 * Phone-draw lottery contract with three requests: loading draw info, spinning the lottery and
 * signing in. Each request has a success and a failed callback on the View. The info and lottery
 * successes carry nullable beans; the sign-in success carries nothing.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneBean
import com.zenledor.android.mm.business.mvp.model.bean.TakePhoneInfoBean

/**
 * 抽电话接口
 */
interface TakePhoneContract {
    interface View : IBaseView {
        fun getPhoneInfoSuccess(data: TakePhoneInfoBean?)

        fun getPhoneInfoFailed(msg: String)

        fun turnLotterySuccess(data: TakePhoneBean?)

        fun turnlotteryFailed(msg: String)

        fun phoneSignSuccess()

        fun phoneSignFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取抽电话信息
         */
        fun getPhoneInfo()

        /**
         * 抽电话
         */
        fun turnLottery()

        /**
         * 签到
         */
        fun phoneSign()
    }
}
