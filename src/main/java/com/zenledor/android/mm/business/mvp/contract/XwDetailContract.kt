/*
 * MVP contract for a detail page keyed by adid. The Presenter fetches the detail info and a
 * download URL separately. Each answers through its own nullable-bean callback, and both share
 * onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.XwDownloadBean
import com.zenledor.android.mm.business.mvp.model.bean.XwInfoBean

interface XwDetailContract {

    interface View : IBaseView{
        fun getXwDetailInfoSuccess(data: XwInfoBean?)
        fun getXwDownloadUrlSuccess(data: XwDownloadBean?)

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getXwDetailInfo(adid: String)
        fun getXwDownloadUrl(adid: String)
    }

}
