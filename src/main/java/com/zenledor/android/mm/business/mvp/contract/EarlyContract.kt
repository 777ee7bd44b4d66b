/*
 * Early-rise sign-in contract. The presenter loads details and rankings by type, checks a sign-up
 * by id and performs a sign-up by id. Detail loading and the check both deliver an
 * EarlyDetailBean, each to its own callback, while signSuccess carries no data. getEarlyFailed is
 * the View's only failure callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.EarlyDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.EarlyRankBean

/**
 * 早起签到接口
 */
interface EarlyContract {
    interface View : IBaseView {
        fun getEarlyDetailSuccess(data: EarlyDetailBean?)

        fun checkSuccess(data: EarlyDetailBean?)

        fun signSuccess()

        fun getEarlyFailed(msg: String)

        fun getEarlyRankSuccess(data: List<EarlyRankBean>?)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取早期签到明细
         */
        fun getEarlyDetail(type: Int)

        /**
         * 获取早起签到排名
         */
        fun getEarlyRank(type: Int)

        /**
         * 检测时间
         */
        fun checkSignUp(id: Int)

        /**
         * 早起签到
         */
        fun earlySignUp(id: Int)
    }
}
