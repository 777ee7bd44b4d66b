/*
 * Today's-income contract: one request with no parameters, answered by a nullable IncomeBean or by
 * a failure message through onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.IncomeBean

/**
 * 今日收益接口
 *
 */
interface IncomeContract {
    interface View : IBaseView {
        fun getIncomeDetailSuccess(data: IncomeBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取今日收益详情
         */
        fun getIncomeDetail()
    }
}
