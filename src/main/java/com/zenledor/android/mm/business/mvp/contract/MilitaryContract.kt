/*
 * Recruitment contract with two requests keyed by type: a list load that also takes an isLoadMore
 * flag, and a number fetch for the share page. The flag does not come back to the View. Both
 * success callbacks accept null data, and onFailed is the only error callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.EarlyNumberBean
import com.zenledor.android.mm.business.mvp.model.bean.MilitaryBean

/**
 * 全民征召接口
 */
interface MilitaryContract {
    interface View : IBaseView {
        fun getMilitaryListSuccess(data: List<MilitaryBean>?)

        fun getEarlyNumberSuccess(data: EarlyNumberBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取全民征召数据
         */
        fun getMilitaryList(type: Int, isLoadMore: Boolean)

        /**
         * 获取分享页面数据
         */
        fun getEarlyNumber(type: Int)
    }
}
