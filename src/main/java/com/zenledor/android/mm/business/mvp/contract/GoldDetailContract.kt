/*
 * Paged gold-detail list: the loadMore flag given to loadGoldDetailList also appears on both
 * onSuccess and onFailed, so the View can tell a first load from an appended page.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.GoldDetail

/**
 * 获取金币明细接口
 */
interface GoldDetailContract {
    interface View : IBaseView {
        fun onSuccess(loadMore: Boolean, data: List<GoldDetail>)
        fun onFailed(loadMore: Boolean, msg: String)
    }

    interface Presenter : IPresenter<View> {
        fun loadGoldDetailList(loadMore: Boolean, pageIndex: Int)
    }
}
