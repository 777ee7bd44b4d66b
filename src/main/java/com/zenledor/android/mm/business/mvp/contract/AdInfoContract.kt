/*
 * Ad-info contract with one request per location; the View receives either an AdInfoBean, which
 * may be null, or a failure message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AdInfoBean

/**
 * 广告信息接口
 *
 */
interface AdInfoContract {
    interface View : IBaseView {
        fun getAdDataSuccess(data: AdInfoBean?)
        fun getAdDataFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取广告数据
         */
        fun getAdData(location: Int)
    }
}
