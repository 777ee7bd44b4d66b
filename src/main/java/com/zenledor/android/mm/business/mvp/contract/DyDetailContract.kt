/*
 * MVP contract whose three Presenter calls each take a url. Each call is answered by its own View
 * callback, with a nullable DyData, DyAccount or Vip. All three share onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.DyAccount
import com.zenledor.android.mm.business.mvp.model.bean.DyData
import com.zenledor.android.mm.business.mvp.model.bean.Vip

interface DyDetailContract {

    interface View : IBaseView{
        fun getDyDetailInfoSuccess(data: DyData?)
        fun getDyAccountInfoSuccess(data: DyAccount?)
        fun getVipInfoSuccess(data: Vip?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getDyDetailInfo(url: String)
        fun getDyAccountInfo(url: String)
        fun getVipInfo(url: String)
    }

}
