/*
 * MVP contract for a welfare list keyed by adid. getXwWelfareList answers with a nullable
 * XwWelfareInfo, and receiveWelfare claims one WelfareItem for that adid. Both share onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WelfareItem
import com.zenledor.android.mm.business.mvp.model.bean.XwWelfareInfo

interface XwWelfareContract {

    interface View : IBaseView{
        fun getXwWelfareSuccess(data: XwWelfareInfo?)
        fun receiveWelfareSuccess()

        fun onFailed(msg: String)
    }

    interface Presenter : IPresenter<View>{
        fun getXwWelfareList(adid: String)
        fun receiveWelfare(item: WelfareItem, adid: String)
    }

}
