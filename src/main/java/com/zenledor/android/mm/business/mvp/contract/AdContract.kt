/*
 * Ad contract covering three requests: ad status by location, exposure upload and click-result
 * reporting. Each request has a matching success callback and a failed callback on the View, and
 * each failed callback carries a message. The upload and result successes accept a null bean,
 * while the status success takes a non-null AdStatusBean.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.AdResultBean
import com.zenledor.android.mm.business.mvp.model.bean.AdStatusBean
import com.zenledor.android.mm.business.mvp.model.bean.AdUploadResultBean

/**
 * 广告接口
 *
 */
interface AdContract {
    interface View : IBaseView {
        fun getStatusSuccess(data: AdStatusBean)
        fun getStatusFailed(msg: String)

        fun uploadAdDataSuccess(data: AdUploadResultBean?)
        fun uploadAdDataFailed(msg: String)

        fun resultAdDataSuccess(data: AdResultBean?)
        fun resultAdDataFailed(msg: String)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 获取广告状态
         */
        fun getAdStatusData(location: Int)

        /**
         * 上报广告数据
         */
        fun uploadAdData(adid: Long, brand: Int, location: Int, exposureTime: Long) // location 为上报的广告位

        /**
         * 上报广告数据结果是否可请求
         */
        fun resultAdData(id: Long, clickTime: Long, downloaded: Boolean, installed: Boolean, jumpout: Long)
    }
}
